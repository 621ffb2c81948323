package com.zalrotra.weather.parsers.foreca

import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * Gets an access token for Foreca's token-protected APIs (air quality, warnings, radar maps)
 * from Foreca's authorization endpoint, with the account in remote values
 * "app_foreca_api_user" and "app_foreca_api_password". The answer is
 * {"access_token": "...", "expires_in": seconds, "token_type": "bearer"}; the result is the bare
 * token. A token is kept and reused until a minute before it expires.
 */
@Singleton
class GetForecaRequestTokenUseCase @Inject constructor(
    private val webService: WebService,
    private val rcHelper: RcHelper
) : UseCase<Unit, String>(Dispatchers.IO) {

    /**
     * Volatile, so a token stored by one IO thread is seen by a later call on another.
     */
    @Volatile
    private var token: String? = null

    @Volatile
    private var expiresAtMillis = 0L

    /** The token; null (an error result) when the server gave none. */
    override suspend fun execute(parameters: Unit): String? {
        val now = System.currentTimeMillis()
        token?.let { if (now < expiresAtMillis) return it }

        val user = rcHelper.remoteConfig.getString(KEY_USER)
        val password = rcHelper.remoteConfig.getString(KEY_PASSWORD)
        val url = TOKEN_URL + "?user=" + encode(user) + "&password=" + encode(password) +
                "&expire_hours=" + EXPIRE_HOURS

        val response = webService.getResponse(url, 0, "network_token", "Foreca", true) ?: return null
        if (!response.isSuccessful) {
            throw ForecaServerException(Exception("token error code:${response.code()} msg:${response.message()}"))
        }
        // use closes the body even when parsing throws.
        val json = JSONObject(response.body()?.use { it.string() } ?: return null)
        // A blank or absent token gives null and leaves the cached one untouched.
        val accessToken = json.optString("access_token").takeIf { it.isNotBlank() } ?: return null
        // Without "expires_in", the requested lifetime is assumed: 24 * 3600 = 86400 seconds.
        val lifetimeSeconds = json.optLong("expires_in", EXPIRE_HOURS * 3600L)

        token = accessToken
        // The minute's margin keeps a token from running out in flight. 3600 s gives 3540 s of
        // reuse; 60 s or less gives 0, so the next call fetches again.
        expiresAtMillis = now + (lifetimeSeconds - 60).coerceAtLeast(0) * 1000
        return accessToken
    }

    /**
     * Credentials holding & or = would otherwise split the query. URLEncoder turns spaces into
     * "+".
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

    companion object {
        private const val TOKEN_URL = "https://pfa.foreca.com/authorize/token"
        private const val KEY_USER = "app_foreca_api_user"
        private const val KEY_PASSWORD = "app_foreca_api_password"
        private const val EXPIRE_HOURS = 24
    }
}
