/*
 * Shows up to six package buttons built from a commission JSON array passed in the launching
 * intent, lets the user preview a package's load amount, service fee and total, and forwards the
 * chosen values with the product number to PayActivity. onCreate parses the intent extras into
 * Commission objects in list and reveals one button for each parsed entry. onClick maps the tapped
 * button to a list index and stores the selection in the selected* fields, which the pay button's
 * listener then reads. If the extras can't be parsed or no entry parses, an error dialog is shown
 * and the activity finishes.
 */
package tr.com.brisavo.hgs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.brisavo.core.HgsActivity;
import tr.com.brisavo.core.HgsAlertDialog;
import tr.com.brisavo.models.Commission;

public class SelectPackage extends HgsActivity implements View.OnClickListener {
	
	/**
	 * Six fixed buttons; button N becomes visible once N commissions have parsed, so entries
	 * beyond the sixth get no button.
	 */
	Button package1,package2,package3,package4,package5,package6;
	Button payButton;
	TextView loadBalancePrice,serviceBalancePrice,totalPrice;
	
	/**
	 * Selection state is written by onClick and read by the pay button, and all zeros means
	 * nothing has been chosen yet. selectedPackage holds the commission id, not the button index.
	 */
	int selectedPackage = 0;
    Double selectedLoadBalancePrice = 0.0;
    Double selectedServiceBalancePrice = 0.0;
    Double selectedTotalPrice = 0.0;
    String productNo;
    
    /**
     * Commission entries in parse order; index i backs button package(i+1).
     */
    public List<Commission> list = new ArrayList<Commission>();
    JSONArray commission;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_package);
        
        Intent intent = getIntent();
        
        // Komisyon bilgisi alındı
    	try {
            // Any exception here, including a missing or malformed commission extra, is handled by
            // the catch below.
            productNo = intent.getStringExtra("product_no");
            commission = new JSONArray(intent.getStringExtra("commission"));
            
            if(commission == null) 
                throw new Exception();
        } 
    	catch (Exception e) {
            AlertDialog.Builder builder = new HgsAlertDialog(
                    SelectPackage.this).AlertGenerateDialog("Hata",
                            "L\u00fctfen tekrar deneyiniz.", "Tamam");
            AlertDialog alert = builder.create();
            alert.show();
            // finish() follows show(), and the return keeps the rest of onCreate from wiring views
            // for a screen that is closing.
            finish();
            return;
        }
        
        // Paket butonları tanımlandı
    	package1 = (Button) findViewById(R.id.package1);
        package2 = (Button) findViewById(R.id.package2);
        package3 = (Button) findViewById(R.id.package3);
        package4 = (Button) findViewById(R.id.package4);
        package5 = (Button) findViewById(R.id.package5);
        package6 = (Button) findViewById(R.id.package6);
        
        // Komisyonlar listelendi
        for(int i=0;i<commission.length();i++){
            // An entry that fails to parse is logged and skipped, so the next good entry takes the
            // skipped entry's button slot.
            try {
                JSONObject data = commission.getJSONObject(i);
                Commission cemissionService = new Commission(
                        Integer.parseInt(data.getString("id")), data.getString("name"), 
                        data.getString("price"), Double.parseDouble(data.getString("commission")), 
                        Double.parseDouble(data.getString("eptt_commission")));
                list.add(cemissionService);
            } 
            catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            
            // Gelen komisyon miktarı kadar buton görünür yapıldı
            switch (list.size() - 1) {
                case 0:
                    package1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    package2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    package3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    package4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    package5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    package6.setVisibility(View.VISIBLE);
                    break;
            }
        }
        
        // With no commission there is nothing to pick, so the screen closes.
        if (list.isEmpty()) {
            new HgsAlertDialog(SelectPackage.this).AlertGenerateDialog("Hata",
                    "L\u00fctfen tekrar deneyiniz.", "Tamam").create().show();
            finish();
            return;
        }
        Commission commission = list.get(0);
        
        payButton = (Button)findViewById(R.id.payButton);
        loadBalancePrice = (TextView)findViewById(R.id.loadBalancePrice);
        serviceBalancePrice = (TextView)findViewById(R.id.serviceBalancePrice);
        totalPrice = (TextView)findViewById(R.id.totalPrice);
        
        package1.setOnClickListener(this);
        package2.setOnClickListener(this);
        package3.setOnClickListener(this);
        package4.setOnClickListener(this);
        package5.setOnClickListener(this);
        package6.setOnClickListener(this);
        
        payButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Navigation is blocked only while every selection field still holds its initial
                // zero.
                if(selectedPackage == 0 && selectedLoadBalancePrice==0.0 && selectedServiceBalancePrice == 0.0 && selectedTotalPrice == 0.0){
                    AlertDialog.Builder builder = new HgsAlertDialog(SelectPackage.this).AlertGenerateDialog("Hata", "L\u00fctfen paket se\u00e7iniz", "Tamam");
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else{
                    // Prices travel as Double extras, and the package as the commission's int id.
                    Intent mainIntent = new Intent(SelectPackage.this,PayActivity.class);
                    mainIntent.putExtra("selectedPackage", selectedPackage);
                    mainIntent.putExtra("selectedLoadBalancePrice", selectedLoadBalancePrice);
                    mainIntent.putExtra("selectedServiceBalancePrice",selectedServiceBalancePrice);
                    mainIntent.putExtra("selectedTotalPrice", selectedTotalPrice);
                    mainIntent.putExtra("selectedProductNo", productNo);
                    startActivity(mainIntent);
                }
            }
        });
        sendScreenName("Y\u00fckleme Miktar\u0131 Se\u00e7");
    }
	
    // Bilgi bölümünde komisyonlar döndürüldü
	public void onClick(View v) {
        // A view that matches none of the six buttons keeps position 0.
        int position = 0;
        
        if(v==package1)
            position = 0;
        else if(v==package2)
            position = 1;
        else if(v==package3)
            position = 2;
        else if(v==package4)
            position = 3;
        else if(v==package5)
            position = 4;
        else if(v==package6)
            position = 5;
        
        // list.get throws when the tapped button has no parsed entry behind it, and parseDouble
        // throws on a non-numeric price. Both cases are caught and reported with a toast, and the
        // selection fields keep their previous values.
        try{
            Commission selectedPackage = list.get(position);
            loadBalancePrice.setText(selectedPackage.getPrice()+" TL");
            serviceBalancePrice.setText(selectedPackage.getComission()+" TL");
            // The total is the price parsed as a double plus the commission; for example, price
            // "50" and commission 1.5 show "51.5 TL".
            totalPrice.setText(Double.parseDouble(selectedPackage.getPrice())+selectedPackage.getComission()+" TL");
            
            this.selectedPackage = selectedPackage.getId();
            selectedLoadBalancePrice = 
                    Double.parseDouble(selectedPackage.getPrice());
            
            selectedServiceBalancePrice = 
                    selectedPackage.getComission();
            selectedTotalPrice = 
                    Double.parseDouble(selectedPackage.getPrice())+selectedPackage.getComission();
        }
        catch(Exception e){
            Toast.makeText(SelectPackage.this, "Paket aktif de\u011fil", Toast.LENGTH_LONG).show();
        }
    }
}
