/*
 * Declares module-internal string constants, one fixed label per name, including LOCAL.
 */
package zaltafen.sdk.auth.analytics

internal const val GOOGLE = "Google"
internal const val YANDEX = "Yandex"
internal const val VK = "VK"
/**
 * Values differ from identifiers in case and punctuation, such as "Mail.ru", so use the constant,
 * not its name.
 */
internal const val MAIL_RU = "Mail.ru"
internal const val OK = "OK"
internal const val GOSUSLUGI = "GosUslugi"
internal const val MY_MOSCOW = "MyMoscow"
internal const val INSTAGRAM = "Instagram"
internal const val FACEBOOK = "Facebook"
internal const val AVITO = "Avito"
internal const val LOCAL = "Local"
