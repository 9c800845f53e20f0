/*
 * Holds the settings that change with the query type: the length of the identity number, the
 * request path, and which error messages to show. The two setter methods switch every field
 * together, so the three values stay consistent.
 */
package tr.com.brisavo.hgs.model.local

import tr.com.brisavo.hgs.R

class QueryTypeModel(
  var identityLimit: Int,
  var path: String,
  var queryType: QueryType,
) {

  /**
   * Replaces whatever values were passed to the constructor, so every new instance starts in the
   * real-person state with an 11-digit limit.
   */
  init {
    this.identityLimit = 11
    this.path = "plaka-tckn-sorgulama"
    this.queryType = QueryType.REEL_PERSON
  }

  fun setObjectToReelPerson() {
    this.identityLimit = 11
    this.path = "plaka-tckn-sorgulama"
    this.queryType = QueryType.REEL_PERSON
  }

  fun setObjectToLegalEntity() {
    // Tax numbers for legal entities are one digit shorter than the 11-digit personal identity
    // number.
    this.identityLimit = 10
    this.path = "plaka-vkn-sorgulama"
    this.queryType = QueryType.LEGAL_ENTITY
  }

  val emptyIdentityMessageResId: Int
    get() = if (queryType == QueryType.REEL_PERSON) R.string.empty_identity_no else R.string.empty_tax_no

  val invalidIdentityMessageResId: Int
    get() = if (queryType == QueryType.REEL_PERSON) R.string.invalid_tc_message else R.string.invalid_tax_no

}
