/*
 * Gathers the settings, module, android, link, text and ios sections and an optional tags list
 * into one object.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * Only tags is nullable; the other six sections are non-null and have no defaults.
 */
data class InitParams(

	@SerializedName("settings")
	val settings: Settings,

	@SerializedName("module")
	val module: Module,

	@SerializedName("android")
	val android: Android,

	@SerializedName("link")
	val link: Link,

	@SerializedName("text")
	val text: Text,

	@SerializedName("ios")
	val ios: Ios,

	@SerializedName("tags")
	val tags: List<TagsItem>?
)
