/*
 * Holds a signed-in user's token as the raw string plus its decoded payload JSON, and offers
 * static calls that request SMS codes, log in, refresh and revoke tokens. Each network method
 * builds a JSON body, sends it through SecurityUtils.requestSecurePass and settles a jdeferred
 * promise from the pass's done or fail callback. On a zero "code" in the reply, the login and
 * refresh paths either read a plain token from "data" or AES-decrypt a Base64 "token" with the
 * pass's secretKey. They then set the static current token, persist the access and refresh strings
 * through saveTokens, and resolve. loadCurrent reads those preferences back when nothing is held
 * in memory. logout runs TokenInvalidateTask, which sends a DELETE and then clears the cached
 * profile, both preferences and current.
 */
package cn.dordator.shequadmin.bean;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.utils.HttpUtils;
import cn.dordator.shequadmin.utils.LsFileUtil;
import cn.dordator.shequadmin.utils.LsSimpleCache;
import cn.dordator.shequadmin.utils.SecurityUtils;
import cn.dordator.shequadmin.utils.Utils;

import com.tencent.smtt.sdk.CookieManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.logger.Logger;

/**
 * 用户登录Token 结构 Base64URL(Header).Base64URL(Payload).Base64URL(Signature)
 */
public class UserToken {
	/**
	 * Name of the preferences group that holds both tokens. accessTokenKey and refreshTokenKey are
	 * the entry keys inside it, and saveTokens, loadCurrent, refreshToken and TokenInvalidateTask
	 * must all use the same three names to see each other's data.
	 */
	public static String localTokenKey = "localToken";
	public static String accessTokenKey = "accessToken";
	public static String refreshTokenKey = "refreshToken";

	/**
	 * Raw token string exactly as received from the server; toString returns it, and it is what
	 * gets written to preferences.
	 */
	public String token;

	/**
	 * Payload decoded by SecurityUtils.parseJwsPayload in fromToken. Every claim getter reads from
	 * it, and they catch only JSONException, so instances are expected to come from fromToken with
	 * this field set.
	 */
	public JSONObject json;

	/**
	 * Process-wide signed-in token. The login and refresh callbacks set it,
	 * TokenInvalidateTask.onPostExecute sets it to null, and loadCurrent fills it from preferences
	 * when it is still null.
	 */
	public static UserToken current;

	/**
	 * 当前登录的用户Token
	 */
	public static UserToken getCurrent() {
		// Returns only the in-memory value without touching preferences, so it stays null until a
		// login, refresh or loadCurrent call has set it.
		return current;
	}

	/**
	 * Returns its argument so a caller can set and use the token in one expression.
	 */
	public static UserToken setCurrent(UserToken token) {
		current = token;
		return token;
	}

	/**
	 * 加载当前登录的用户Token
	 */
	public static UserToken loadCurrent() {
		// The in-memory token takes precedence, so a token set by setCurrent is returned even if
		// the stored preference holds a different string.
		if (current != null)
			return current;
		// Reads the access token saved by saveTokens from the localTokenKey group.
		String token = PreferenceHelper.readString(AppContext.getInstance(),
				localTokenKey, accessTokenKey);
		// A missing or empty stored token leaves current null and reports no signed-in user.
		if (TextUtils.isEmpty(token))
			return null;
		// If the stored string cannot be parsed, the exception is only printed; current is still
		// null at this point, so the method returns null.
		try {
			current = UserToken.fromToken(token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return current;
	}

	/**
	 * Keeps the raw string and the payload JSON side by side. A JSONException raised while parsing
	 * propagates, so the callers below turn it into a rejected promise before setCurrent runs.
	 */
	public static UserToken fromToken(String token) throws JSONException {
		UserToken result = new UserToken();
		result.token = token;
		result.json = SecurityUtils.parseJwsPayload(token, JSONObject.class);
		return result;
	}

	/**
	 * Each claim getter from here on reads one payload field. When the field is missing or cannot
	 * be converted, it prints the exception and returns a neutral value: an empty string for text,
	 * 0 for numbers.
	 */
	public String getName() {
		try {
			return json.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getRealname() {
		try {
			return json.getString("realname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getMobile() {
		try {
			return json.getString("mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * A missing uid yields 0, and that value then flows into the analytics sign-in id and the
	 * avatar-time lookup used by the login methods and getAvatar.
	 */
	public int getUid() {
		try {
			return json.getInt("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getLive() {
		try {
			return json.getInt("live");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public String getSource() {
		try {
			return json.getString("source");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getState() {
		if (!TextUtils.isEmpty("")) {
			return "";
		}
		try {
			return json.getString("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getUniq() {
		try {
			return json.getString("uniq");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取厂账号关联的商家
	 */
	public ArrayList<UserShop> getShops() {
		// Shops are parsed in order and added one by one. If entry i fails in getJSONObject or
		// UserShop.parse, the exception is printed and the entries before it are kept. For
		// example, with three shops and a bad second one, the list holds one shop.
		ArrayList<UserShop> result = new ArrayList<UserShop>();
		try {
			JSONArray array = json.getJSONArray("shops");
			for (int i = 0; i < array.length(); i++) {
				UserShop shop = new UserShop();
				shop.parse(array.getJSONObject(i));
				result.add(shop);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NetRequestException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shortcut for getAvatar with the "small" size suffix.
	 */
	public String getSmallAvatar() {
		return this.getAvatar("small");
	}

	/**
	 * 获取头像，缩略图\中图\大图 small\middle\big
	 */
	public String getAvatar(String option) {

		String url;
		// 去掉url中?之后的参数
		String time = Utils.getAvatarTime(AppContext.getInstance(), this.getUid());
		int ver = StringUtils.toInt(time);
		try {
			// First the query is stripped, then the size suffix is swapped and the version
			// appended. For example, "u/1_avatar_big.jpg?t=5" with option "small" and ver 12
			// becomes "u/1_avatar_small.jpg?ver=12". An avatar that does not end in that suffix
			// pattern comes back with only its query removed and no ver.
			url = json.getString("avatar").replaceFirst("[?].+$", "").replaceFirst("_avatar_(small|big|middle)[.]jpg$", "_avatar_" + option + ".jpg?ver=" + ver);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return url;
	}

	public String getDefaultXiaoquState() {
		if (!TextUtils.isEmpty("")) {
			return "";
		}
		try {
			return json.getString("default_xiaoqu_state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * When the claim is missing, a new empty object is returned instead of null, so callers can
	 * use opt-style reads without a null check.
	 */
	public JSONObject getPosition() {
		try {
			return json.getJSONObject("position");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	public int getTime() {
		try {
			return json.getInt("time");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Lifetime of the token in seconds, counted from the "time" claim.
	 */
	public long getExpiresIn() {
		// Read as a long; a missing claim gives 0.
		try {
			return json.getLong("expires_in");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public String toString() {
		return token;
	}

	/**
	 * 失效Token
	 */
	public void logout(excuteLoginOut listener) {
		// TokenInvalidateTask is a non-static inner class, so it is created through this instance
		// and receives this token as its single argument. As an AsyncTask, execute has to be
		// called on the main thread.
		new TokenInvalidateTask(listener).execute(new UserToken[] { this });
	}

	/**
	 * 发送登录验证码
	 */
	public static Promise<String, String, Integer> sendLoginCode(
			String phone) {
		// Sends the phone with type 3 to auth/send_code. It resolves with a fixed message when the
		// reply code is 0, and rejects with the raw reply text otherwise so the caller can show
		// the server's message. It rejects with a parse or parameter error string when the reply
		// or the request body cannot be handled.
		final Deferred<String, String, Integer> deferred = new DeferredObject<String, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);
			requestData.put("type", 3);
			SecurityUtils.requestSecurePass("POST", "auth/send_code",
					requestData.toString(), false).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								Logger.withTag("Response").logJson(result.response);
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									deferred.resolve("验证验获取成功");
								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	public static Promise<String, String, Integer> sendRegisterVerifyCode(
			String phone) {
		// Same flow as sendLoginCode, against auth/send_verify_code and without logging the reply.
		final Deferred<String, String, Integer> deferred = new DeferredObject<String, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);
			requestData.put("type", 3);
			SecurityUtils.requestSecurePass("POST", "auth/send_verify_code",
					requestData.toString(), false).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									deferred.resolve("验证验获取成功");
								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	public static Promise<JSONObject, String, Integer> sendShopVerifyCodeAgain(
			String phone, String mType) {
		// Sends to auth/send_verify_code with the shop id from UserManager.getCachedShopId in the
		// query and the caller-given type. It resolves with the whole parsed reply only when its
		// code is 0.
		final Deferred<JSONObject, String, Integer> deferred = new DeferredObject<JSONObject, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);
			requestData.put("type", mType);
			SecurityUtils.requestSecurePass("POST",
					"auth/send_verify_code?shop_id=" + UserManager.getCachedShopId(),
					requestData.toString(), true).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								Logger.withTag("Response").logJson(result.response);
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									deferred.resolve(new JSONObject(
											result.response));
								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	public static Promise<JSONObject, String, Integer> sendShopVerifyCode(
			String phone, String mType) {
		// Same request and handling as sendShopVerifyCodeAgain, including the cached shop id in
		// the query.
		final Deferred<JSONObject, String, Integer> deferred = new DeferredObject<JSONObject, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);
			requestData.put("type", mType);
			SecurityUtils.requestSecurePass("POST",
					"auth/send_verify_code?shop_id=" + UserManager.getCachedShopId(),
					requestData.toString(), true).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								Logger.withTag("Response").logJson(result.response);
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									deferred.resolve(new JSONObject(
											result.response));
								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	/****
	 * 往商家发送短信
	 */
	public static Promise<JSONObject, String, Integer> sendCodeByGetToShop(
			String phone, String mType, String shopId) {
		// Unlike the send methods above, this resolves with any reply that parses as JSON,
		// whatever its "code". Callers must inspect the code field themselves.
		final Deferred<JSONObject, String, Integer> deferred = new DeferredObject<JSONObject, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);

			requestData.put("type", mType);
			SecurityUtils.requestSecurePass("GET",
					"send_code?shop_id=" + shopId, requestData.toString(),
					true).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								deferred.resolve(new JSONObject(
										result.response));

							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	public static Promise<JSONObject, String, Integer> sendCodeByGet(
			String phone, String mType) {
		// Same handling as sendCodeByGetToShop, but the shop_id query takes
		// UserManager.getCloudId, which the phone login paths store from the reply extras.
		final Deferred<JSONObject, String, Integer> deferred = new DeferredObject<JSONObject, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);

			requestData.put("type", mType);
			SecurityUtils.requestSecurePass("GET", "send_code?shop_id="
					+ UserManager.getCloudId(), requestData.toString(), true)
					.done(

							new DoneCallback<SecurityUtils.SecurityPassResult>() {
								@Override
								public void onDone(
										SecurityUtils.SecurityPassResult result) {
									try {
										deferred.resolve(new JSONObject(
												result.response));
									} catch (JSONException e) {
										e.printStackTrace();
										deferred.reject("网络请求解析失败");
									}
								}
							}).fail(new FailCallback<String>() {
						@Override
						public void onFail(String result) {
							deferred.reject(result);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	/**
	 * 更新Token
	 */
	public static Promise<UserToken, String, Integer> refreshToken() {
		final Deferred<UserToken, String, Integer> deferred = new DeferredObject<UserToken, String, Integer>();
		// Reads the refresh token stored by saveTokens. The plain-token login paths store an empty
		// string here, so after those logins this sends an empty refresh_token.
		String refreshToken = PreferenceHelper.readString(
				AppContext.getInstance(), localTokenKey, refreshTokenKey);
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("refresh_token", refreshToken);
			// The endpoint is chosen by app type, matching the DELETE endpoint chosen in
			// TokenInvalidateTask.
			SecurityUtils.requestSecurePass(
					"POST",
					UserManager.isFuwuApp() ? "/auth_fuwu/refresh_token"
							: "/auth_sxg/refresh_token", requestData.toString(),
					true).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									// The reply's token is Base64 text. It is decoded,
									// AES-decrypted with the secretKey negotiated for this pass,
									// then read as UTF-8 JSON holding access_token and
									// refresh_token.
									String token = new String(
											SecurityUtils.decryptAes(
													Base64.decode(
															response.getString("token"),
															Base64.DEFAULT),
													result.secretKey), "utf-8");
									JSONObject tokenJson = new JSONObject(token);
									String accessToken = tokenJson
											.getString("access_token");
									String refreshToken = tokenJson
											.getString("refresh_token");
									// fromToken runs before setCurrent and saveTokens. If the new
									// access token cannot be parsed, current and the stored tokens
									// stay unchanged and the promise rejects with the parse
									// message.
									setCurrent(UserToken.fromToken(accessToken));
									saveTokens(accessToken, refreshToken);
									deferred.resolve(getCurrent());
								} else {
									// Rejects with a prefix plus the numeric code, not the raw
									// reply text that the login methods pass on.
									deferred.reject("错误代码" + response.getInt("code"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	/**
	 * Writes both entries unconditionally, so passing an empty refresh token overwrites any
	 * earlier one.
	 */
	public static void saveTokens(String accessToken, String refreshToken) {
		// 保存Token
		PreferenceHelper.write(AppContext.getInstance(),
				localTokenKey, accessTokenKey, accessToken);
		PreferenceHelper.write(AppContext.getInstance(),
				localTokenKey, refreshTokenKey, refreshToken);
	}

	/**
	 * 通过手机和获取到的验证码获取token，商家登录
	 */
	public static Promise<UserToken, String, Integer> loginDefault(
			String phone, String code) {

		// -1 fails the shopId > 0 check in loginWithShop, so no shop_id field is sent.
		return loginWithShop(phone, code, -1);
	}

	/**
	 * 通过手机和获取到的验证码，根据类别获取token
	 * 
	 * @param code
	 *            验证码
	 */
	public static Promise<UserToken, String, Integer> loginWithShop(
			String phone, String code, int shopId) {
		final Deferred<UserToken, String, Integer> deferred = new DeferredObject<UserToken, String, Integer>();
	    // The app type is set before the endpoint and field names are chosen below, and both
	    // choices depend on UserManager's type checks.
	    UserManager.setAppType(AppType.fuwu);
		String url = "";
		String signed_name = "";
		String signed_pwd = "";

		// There are two request shapes: phone and code sent to the shop-choice login, or the same
		// two values sent as username and password to the sxg token endpoint.
		if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
			url = "/auth/choose_shop_login";
			signed_name = "phone";
			signed_pwd = "code";

		} else {
			url = "/auth_sxg/token";
			signed_name = "username";
			signed_pwd = "password";
		}
		JSONObject requestData = new JSONObject();
		try {
			requestData.put(signed_name, phone);
			requestData.put(signed_pwd, code);
			// The shop is only sent for positive ids, so 0 and -1 both mean that no shop was
			// chosen.
			if (shopId > 0) {
				requestData.put("shop_id", shopId);
			}
			SecurityUtils.requestSecurePass("POST", url,
					requestData.toString(), false).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									// The reply branch checks the app type again at callback time
									// and expects the token format that matches it.
									if (UserManager.isFuwuApp()) {
										JSONObject data = response
												.getJSONObject("data");
										String accessToken = data
												.getString("token");
										// The fuwu reply carries a plain token in data.token and
										// no refresh token, so an empty string is persisted as the
										// refresh token.
										String refreshToken = "";

										saveTokens(accessToken, refreshToken);
										// Extras are optional. When present, their "shop" and
										// "user_id" must both be ints. Tokens are already saved
										// before this read, so malformed extras reject the promise
										// while the new token stays stored.
										JSONObject mExtras =data.optJSONObject("extras");
										
										if(null!=mExtras){
											UserManager.saveShopId(mExtras
													.getInt("shop"));
											UserManager.setCloudId(mExtras
													.getInt("user_id"));
										}
										setCurrent(UserToken
												.fromToken(accessToken));
										deferred.resolve(getCurrent());
									} else if (UserManager.isSxgApp()) {
										// The sxg reply is encrypted the same way as in
										// refreshToken: Base64 text, AES-decrypted with the pass
										// secret key.
										String token = new String(
												SecurityUtils
														.decryptAes(
																Base64.decode(
																		response.getString("token"),
																		Base64.DEFAULT),
																result.secretKey),
												"utf-8");
										JSONObject tokenJson = new JSONObject(
												token);
										String accessToken = tokenJson
												.getString("access_token");
										String refreshToken = tokenJson
												.getString("refresh_token");
										// 统计设置用户ID
										setCurrent(UserToken
												.fromToken(accessToken));
										MobclickAgent.onProfileSignIn(getCurrent().getUid()
												+ "");
										saveTokens(accessToken, refreshToken);
										// loadCurrent returns the current just set, so the avatar
										// time is keyed by the same uid as the analytics profile.
										Utils.saveAvatarTime(AppContext.getInstance(), UserToken.loadCurrent()
												.getUid());
										deferred.resolve(getCurrent());
										
									}

								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

    /**
     *  通过手机和获取到的验证码获取Token
     */
    public static Promise<UserToken, String, Integer> loginWithPhoneCodeAlt(
            String phone, String code) {
        final Deferred<UserToken, String, Integer> deferred = new DeferredObject<UserToken, String, Integer>();
        // Posts phone and code to /auth/login and expects a plain token in data.token; an empty
        // refresh token is saved.
        String url = "/auth/login";
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("phone", phone);
            requestData.put("code", code);
            SecurityUtils.requestSecurePass("POST", url,
                    requestData.toString(), false).done(
                    new DoneCallback<SecurityUtils.SecurityPassResult>() {
                        @Override
                        public void onDone(SecurityUtils.SecurityPassResult result) {
                            try {
                                JSONObject response = new JSONObject(
                                        result.response);
                                if (response.getInt("code") == 0) {
                                        JSONObject data = response
                                                .getJSONObject("data");
                                        String accessToken = data
                                                .getString("token");
                                        String refreshToken = "";

                                        saveTokens(accessToken, refreshToken);

                                        // These extras use the keys shop_id, user_id and user_type
                                        // and are stored through setShopId, unlike the "shop" key
                                        // and saveShopId used by the shop and operation logins.
                                        JSONObject mExtras =data.optJSONObject("extras");

                                        if(null!=mExtras){
                                            UserManager.setShopId(mExtras
                                                    .getInt("shop_id"));
                                            UserManager.setCloudId(mExtras
                                                    .getInt("user_id"));
                                            UserManager.setUserType(mExtras
                                                            .getString("user_type")
                                            );
                                        }

                                    setCurrent(UserToken
                                                    .fromToken(accessToken));
                                            deferred.resolve(getCurrent());
                                } else {
                                    deferred.reject(result.response);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                deferred.reject("网络请求解析失败");
                            }
                        }
                    }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    deferred.reject(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            deferred.reject("参数错误");
        }
        return deferred.promise();
    }
	/**
	 * 用户登录入口,通过手机和获取到的验证码获取Token
	 */
	public static Promise<UserToken, String, Integer> loginWithPhoneCode(
			String phone, String code) {
		final Deferred<UserToken, String, Integer> deferred = new DeferredObject<UserToken, String, Integer>();
		// Main phone login: same request and reply handling as loginWithPhoneCodeAlt.
		String url = "/auth/login";
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);
			requestData.put("code", code);
			SecurityUtils.requestSecurePass("POST", url,
					requestData.toString(), false).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
										JSONObject data = response
												.getJSONObject("data");
										String accessToken = data
												.getString("token");
										String refreshToken = "";

										saveTokens(accessToken, refreshToken);

                                        // When present, the extras must contain all three keys. A
                                        // missing one throws JSONException and rejects, while the
                                        // tokens saved just above stay stored.
                                        JSONObject mExtras =data.optJSONObject("extras");

                                        if(null!=mExtras){
                                            UserManager.setShopId(mExtras
                                                    .getInt("shop_id"));
                                            UserManager.setCloudId(mExtras
                                                    .getInt("user_id"));
                                            UserManager.setUserType(mExtras
                                                            .getString("user_type")
                                            );
                                        }

										// current is set last, after the tokens and extras are
										// stored, and the promise resolves with it.
										setCurrent(UserToken
												.fromToken(accessToken));
										deferred.resolve(getCurrent());

								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	/**
	 * 通过手机和获取到的验证码获取Token，运营管理登录
	 */
	public static Promise<UserToken, String, Integer> loginOperation(
			String phone, String code) {
		final Deferred<UserToken, String, Integer> deferred = new DeferredObject<UserToken, String, Integer>();
		// Operation login endpoint; the reply shape matches the fuwu branch of loginWithShop.
		String url = "/auth/choose_operate_login";

		JSONObject requestData = new JSONObject();
		try {
			requestData.put("phone", phone);
			requestData.put("code", code);
			SecurityUtils.requestSecurePass("POST", url,
					requestData.toString(), false).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									JSONObject data = response
											.getJSONObject("data");
									String accessToken = data
											.getString("token");
									String refreshToken = "";

									saveTokens(accessToken, refreshToken);


										JSONObject mExtras =data.optJSONObject("extras");

										if(null!=mExtras){
											// Same extras handling as loginWithShop: "shop" saved
											// with saveShopId and "user_id" stored as the cloud
											// id.
											UserManager.saveShopId(mExtras
													.getInt("shop"));
											UserManager.setCloudId(mExtras
													.getInt("user_id"));
										}
									
									//登陆的身份
									UserManager
									.setAppType(AppType.operation_manage);
									// The app type switches to operation_manage after tokens and
									// extras are stored and before current is set. A parse failure
									// at this step therefore still leaves the type switched.
									setCurrent(UserToken
											.fromToken(accessToken));
									deferred.resolve(getCurrent());
								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	/**
	 * 通过手机号和验证码登录，返回的Token为加密内容
	 */
	public static Promise<UserToken, String, Integer> loginByPhone(
			String phone, String code) {
		final Deferred<UserToken, String, Integer> deferred = new DeferredObject<UserToken, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			// This endpoint takes the phone under "mobile", not "phone".
			requestData.put("mobile", phone);
			requestData.put("code", code);
			SecurityUtils.requestSecurePass("POST", "/auth/login/phone",
					requestData.toString(), false).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									// The encrypted reply is handled the same way as in the sxg
									// branch of loginWithShop, including the order of setCurrent,
									// analytics sign-in, saveTokens and the avatar-time save.
									String token = new String(
											SecurityUtils.decryptAes(
													Base64.decode(
															response.getString("token"),
															Base64.DEFAULT),
													result.secretKey), "utf-8");
									JSONObject tokenJson = new JSONObject(token);
									String accessToken = tokenJson
											.getString("access_token");
									String refreshToken = tokenJson
											.getString("refresh_token");
									// 统计设置用户ID
									setCurrent(UserToken.fromToken(accessToken));
									MobclickAgent.onProfileSignIn(getCurrent().getUid()
											+ "");
									saveTokens(accessToken, refreshToken);
									Utils.saveAvatarTime(AppContext.getInstance(), UserToken.loadCurrent()
											.getUid());
									deferred.resolve(getCurrent());
								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	/**
	 * 生鲜商家用户名密码登录，返回的Token为加密内容
	 */
	public static Promise<UserToken, String, Integer> login(
			String username, String password) {
		final Deferred<UserToken, String, Integer> deferred = new DeferredObject<UserToken, String, Integer>();
		JSONObject requestData = new JSONObject();
		try {
			// Username and password go to the sxg token endpoint.
			requestData.put("username", username);
			requestData.put("password", password);
			SecurityUtils.requestSecurePass("POST", "/auth_sxg/token",
					requestData.toString(), false).done(
					new DoneCallback<SecurityUtils.SecurityPassResult>() {
						@Override
						public void onDone(SecurityUtils.SecurityPassResult result) {
							try {
								JSONObject response = new JSONObject(
										result.response);
								if (response.getInt("code") == 0) {
									String token = new String(
											SecurityUtils.decryptAes(
													Base64.decode(
															response.getString("token"),
															Base64.DEFAULT),
													result.secretKey), "utf-8");
									JSONObject tokenJson = new JSONObject(token);
									String accessToken = tokenJson
											.getString("access_token");
									String refreshToken = tokenJson
											.getString("refresh_token");
									setCurrent(UserToken.fromToken(accessToken));
									MobclickAgent.onProfileSignIn(getCurrent().getUid()
											+ "");
									saveTokens(accessToken, refreshToken);
									// The sxg app type is set only after current and both tokens
									// are stored. A failure in any earlier step leaves the type
									// unchanged.
									UserManager.setAppType(AppType.sxg);
									Utils.saveAvatarTime(AppContext.getInstance(), UserToken.loadCurrent()
											.getUid());
									deferred.resolve(getCurrent());
								} else {
									deferred.reject(result.response);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								deferred.reject("网络请求解析失败");
							}
						}
					}).fail(new FailCallback<String>() {
				@Override
				public void onFail(String result) {
					deferred.reject(result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			deferred.reject("参数错误");
		}
		return deferred.promise();
	}

	/**
	 * 删除服务器上的Token，并清除本地保存的Token
	 */
	public class TokenInvalidateTask extends
			AsyncTask<UserToken, Integer, Boolean> {

		/**
		 * Callback run after local cleanup in onPostExecute; it may be null.
		 */
		public excuteLoginOut listener;

		public TokenInvalidateTask(excuteLoginOut listener) {
			super();
			this.listener = listener;
		}

		@Override
		public Boolean doInBackground(UserToken... token) {

			// Clears session cookies in the web view's cookie store before the server call, so
			// this happens even when the request fails.
			CookieManager.getInstance().removeSessionCookie();

			HttpURLConnection connection;
			try {
				// The DELETE endpoint follows the same app-type choice as refreshToken.
				connection = HttpUtils
						.createConnection(
								"DELETE",
								UserManager.isFuwuApp() ? "/auth_fuwu/token"
										: "/auth_sxg/token");
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// Returning false here, or on any IOException, does not stop the local logout:
			// onPostExecute ignores the result.
			if (connection == null)
				return false;
			// The server identifies the token to delete from these headers, built from the token
			// passed in by logout.
			HttpUtils.addAccessTokenHeader(connection, token[0]);
			HttpUtils.addAppKeyHeader(connection);
			try {
				connection.setDoInput(true);
				connection.setDoOutput(false);
				connection.connect();
				// The reply body is read only for debug logging. When the status is not 200, the
				// error stream is logged if one exists.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.d("UserToken-Del",
							LsFileUtil.readStreamToString(connection
									.getInputStream()));

				} else if (connection.getErrorStream() != null) {
					Log.d("UserToken-Del",
							LsFileUtil.readStreamToString(connection
									.getErrorStream()));
				}

				// The connection is closed on both the success path and the IOException path.
				connection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				connection.disconnect();
				return false;
			}
			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {
			// Runs on the main thread after the request, whatever its outcome. It deletes the
			// cached profile file keyed by the current user id, removes both stored tokens and
			// clears current.
			LsSimpleCache mCache = LsSimpleCache.get(AppContext.getInstance());
			if (mCache.file("user_profile_" + UserManager.getUserId()) != null
					&& mCache.file("user_profile_" + UserManager.getUserId())
							.exists())// 如果有缓存，则删除缓存
				mCache.file("user_profile_" + UserManager.getUserId()).delete();
			PreferenceHelper.remove(AppContext.getInstance(),
					localTokenKey, accessTokenKey);
			PreferenceHelper.remove(AppContext.getInstance(),
					localTokenKey, refreshTokenKey);
			// current is cleared before the listener runs, so the listener and anything it
			// triggers see a signed-out state, and loadCurrent finds no stored token.
			setCurrent(null);
			if (listener != null) {
				listener.onComplete();
			}
			super.onPostExecute(result);
		}

	};

	/**
	 * Notified on the main thread once a logout has cleared local token state, whether or not the
	 * server DELETE succeeded.
	 */
	public interface excuteLoginOut {
		void onComplete();

	}
}
