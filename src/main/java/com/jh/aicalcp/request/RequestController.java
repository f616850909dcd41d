/*
 * Sends the app's HTTP requests through the xUtils x.http() client and reports each outcome to the
 * rest of the app as a broadcast limited to this package. Callers pass dispatch an endpoint URL,
 * an HTTP method, a JsonObject of parameters and a tag, and it picks a handler by URL and method.
 * Before any handler runs, buildParams turns the parameters into RequestParams carrying a JSON
 * content type, the stored token and a socket factory from createSslContext. The handlers'
 * callbacks put the raw reply or an error JSON into an Intent whose action is
 * AppConstants.actionQueryReceiver, with the extras result, purpose (the endpoint constant) and
 * tag. On failure they first call getErrorMessage, which clears the stored user info when the
 * message is "Unauthorized"; downloadFile also drives a progress dialog and broadcasts the saved
 * File.
 */
package com.jh.aicalcp.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jh.aicalcp.R;
import com.jh.aicalcp.data.json.JsonObject;
import com.jh.aicalcp.data.json.JsonUtils;
import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.BuildConfig;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RequestController {

	/**
	 * Each endpoint URL serves two roles: dispatch switches on it, and broadcasts carry it as the
	 * purpose extra, so a receiver can match a reply to its request by comparing purpose with
	 * these constants.
	 */
	private static final String CORE_TOKEN = "https://api.example/app/core/token";
	private static final String USER_REGISTER = "https://api.example/app/user/register";
	private static final String FILES_DOWNLOAD = "https://api.example/app/files/download";
	private static final String VERSION = "https://api.example/app/version";
	private static final String USER_INFO = "https://api.example/app/user/info";
	private static final String USER = "https://api.example/app/user";
	private static final String FILES_FILEUPLOAD = "https://api.example/app/files/fileUpload";
	private static final String SMS_SEND_MSM = "https://api.example/app/sms/sendMsm";
	private static final String SMS_CHECK_USER = "https://api.example/app/sms/checkUser";
	private static final String SMS_VERIFICATION = "https://api.example/app/sms/verification";
	private static final String CORE_APP_USER_PWD = "https://api.example/app/core/app-user/pwd";
	private static final String CORE_FINDPWD = "https://api.example/app/core/findpwd";
	private static final String QINIU_TOKEN = "https://api.example/app/qiniu-token";
	private static final String FILES_ALLLIST = "https://api.example/app/files/alllist";
	private static final String FILES_LOG = "https://api.example/app/files/log";
	private static final String TOOL_RECORD = "https://api.example/app/tool/record";
	private static final String TOOL_ALL = "https://api.example/app/tool/all";
	private static final String FEEDBACK = "https://api.example/app/feedback";

	/**
	 * Used to send broadcasts, read string resources, get the package name and build the progress
	 * dialog, so it must be non-null before any request is made.
	 */
	Context context;
	/**
	 * Shared by every callback: each one assigns a new Intent here before filling and sending it,
	 * so the field only holds the most recent broadcast built.
	 */
	private Intent intent;
	/**
	 * Created afresh by every downloadFile call, then shown by onLoading and dismissed on success
	 * or error.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Read by getInstance; while it is null, that method builds a new controller on every call.
	 */
	private static RequestController instance;

	/**
	 * Replaced each time createSslContext succeeds; that method returns this same object, so every
	 * caller receives the latest context built.
	 */
	private static SSLContext sslContext;

	public RequestController(Context context) {
		this.context = context;
	}

	// post 工具记录
	private void postToolRecord(RequestParams requestParams, final String tag) {
		// Records a tool use with a POST; the tag passed in comes back unchanged in the broadcast
		// so the caller can tell its own replies apart.
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String s) {
				// The result extra is the server reply as raw text, not parsed, and setPackage
				// limits delivery to receivers inside this app.
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", TOOL_RECORD);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Called so that an "Unauthorized" failure clears the stored user info; the msg
				// broadcast below is the throwable's own message, not this text.
				String errmsg = getErrorMessage(throwable, b);
				intent = new Intent();
				// Builds the same {"code":-1,"msg":...} shape that broadcastError produces, so
				// receivers handle failures and replies with one parser.
				JsonObject errMsg = new JsonObject();
				errMsg.put("code", -1);
				errMsg.put("msg", throwable.getMessage());
				intent.putExtra("result", JsonUtils.toJSONString(errMsg));
				intent.putExtra("purpose", TOOL_RECORD);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// post 上传文件
	private void postFileUpload(RequestParams requestParams, final String tag) {
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String s) {
			}
		});
	}

	// Get 短信验证码校验
	private void getSmsVerification(RequestParams requestParams,
			final String tag) {
		// Checks an SMS verification code with a GET and broadcasts the reply under purpose
		// SMS_VERIFICATION.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", SMS_VERIFICATION);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				// The broadcast carries the raw throwable message; the text from getErrorMessage
				// is not sent.
				broadcastError(throwable, SMS_VERIFICATION, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// 网络错误提示+token超时判断
	private String getErrorMessage(Throwable throwable, boolean b) {
		// Starts empty, but both branches of the switch overwrite it, so the result is never the
		// empty string.
		String errmsg = "";
		// A missing message counts as "null". Only the exact message "Unauthorized" clears the
		// stored user info. Every other message maps to the generic app_error text.
		switch (String.valueOf(throwable.getMessage())) {
		case "Unauthorized":
			errmsg = "用户未登录，请先登录";
			// This clears the stored user info as a side effect, on every Unauthorized failure of
			// any handler that calls this method.
			MyApplication.getInstance().clearUserInfo(context);
			break;
		default:
			// Every message except "Unauthorized", including a connection timeout, maps to this
			// single app_error resource text.
			errmsg = context.getResources().getString(R.string.app_error);
			break;
		}
		return errmsg;
	}

	// Reports a failed request in the same shape as a reply, {"code":-1,"msg":...}.
	private void broadcastError(Throwable throwable, String purpose, String tag) {
		// Purpose should be the endpoint constant of the failed request, so the error arrives with
		// the same purpose a success would have.
		intent = new Intent();
		JsonObject errMsg = new JsonObject();
		errMsg.put("code", -1);
		errMsg.put("msg", throwable.getMessage());
		intent.putExtra("result", JsonUtils.toJSONString(errMsg));
		intent.putExtra("purpose", purpose);
		intent.putExtra("tag", tag);
		intent.setAction(AppConstants.actionQueryReceiver);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	// Post 用户
	private void postUser(RequestParams requestParams, final String tag) {
		// Posts to the USER endpoint; all parameters still go in the query string, because
		// buildParams adds them there.
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", USER);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, USER, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// Put 找回密码
	private void putFindPwd(RequestParams requestParams, final String tag) {
		// The PUT is sent through the general request call with HttpMethod.PUT, and the outcome is
		// broadcast under purpose CORE_FINDPWD.
		x.http().request(HttpMethod.PUT, requestParams,
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String s) {
						intent = new Intent();
						intent.putExtra("result", s);
						intent.putExtra("purpose", CORE_FINDPWD);
						intent.putExtra("tag", tag);
						intent.setAction(AppConstants.actionQueryReceiver);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
					}

					@Override
					public void onError(Throwable throwable, boolean b) {
						String errmsg = getErrorMessage(throwable, b);
						broadcastError(throwable, CORE_FINDPWD, tag);
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	// get 文件日志-文件列表
	private void getFilesAllList(RequestParams requestParams, final String tag) {
		// Fetches the file list for the file log screen with a GET.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", FILES_ALLLIST);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				intent = new Intent();
				JsonObject errMsg = new JsonObject();
				errMsg.put("code", -1);
				errMsg.put("msg", throwable.getMessage());
				intent.putExtra("result", JsonUtils.toJSONString(errMsg));
				intent.putExtra("purpose", FILES_ALLLIST);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// get 文件日志-日志信息
	private void getFilesLog(RequestParams requestParams, final String tag) {
		// The GET and the POST for FILES_LOG both broadcast purpose FILES_LOG, so only the tag
		// tells their replies apart.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", FILES_LOG);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				intent = new Intent();
				JsonObject errMsg = new JsonObject();
				errMsg.put("code", -1);
				errMsg.put("msg", throwable.getMessage());
				intent.putExtra("result", JsonUtils.toJSONString(errMsg));
				intent.putExtra("purpose", FILES_LOG);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// 未缓存时每次返回新实例
	public static RequestController getInstance(Context context) {
		// A null instance yields a new controller bound to the given context; otherwise the stored
		// instance is returned and the context argument is ignored.
		if (instance == null) {
			return new RequestController(context);
		}
		return instance;
	}

	// get 获取七牛token
	private void getQiniuToken(RequestParams requestParams,String tag){
		// dispatch calls this with params built from null, so the request carries only the headers
		// and no query parameters.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result",s);
				intent.putExtra("purpose",QINIU_TOKEN);
				intent.putExtra("tag",tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, QINIU_TOKEN, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 编辑请求参数、并设置https
	private RequestParams buildParams(String URL, JsonObject params) {
		// The URL given here is the full endpoint; the query string is added below.
		RequestParams requestParams = new RequestParams(URL);
		// The JSON content type is declared, yet every parameter from the map is sent in the query
		// string by the loop below.
		requestParams.setHeader("Content-Type", "application/json");
		// The Authorization header is sent only when a token is stored and is not the empty string.
		// The raw token is used as the header value.
		if (MyApplication.getInstance().getToken() != null
				&& !MyApplication.getInstance().getToken().equals(""))
			requestParams
					.setHeader("Authorization", MyApplication.getInstance().getToken());
		// Auto-resume is on, and the connect timeout is 3000 ms, which is 3 seconds.
		requestParams.setAutoResume(true);
		requestParams.setConnectTimeout(3000);

		// The trust store and SSL context are rebuilt from the certificate resources on every
		// request.
		SSLContext requestSslContext = createSslContext(context);
		if(requestSslContext!=null)
			requestParams.setSslSocketFactory(requestSslContext.getSocketFactory());
		else {
			if(BuildConfig.DEBUG)
				Log.d("RequestController","Error:Can't Get SSLContext!");
			// When no SSL context can be built, the method returns null instead of params that
			// lack the trust settings.
			return null;
		}

		if (params != null) {
			// A fileName key sets the download target to infoDirectory plus that name, for example
			// "a.pdf" gives infoDirectory + "a.pdf". downloadFile later splits this path on "/" to
			// report "a.pdf".
			if (params.getString("fileName") != null)
				requestParams.setSaveFilePath(AppConstants.infoDirectory+params.getString("fileName"));
			for (String key : params.keySet()) {
				// Every key becomes a query parameter, fileName included, whatever the HTTP method
				// is; values are read with getString.
				requestParams.addQueryStringParameter(key, params.getString(key));
			}
		}
		return requestParams;
	}

	// https
	public static SSLContext createSslContext(Context context){
		try {
		// Any exception from this point to the end of the try makes the method print the stack
		// trace and return null.
		KeyStore trustStore = null;

				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");

			// The resources hold only the base64 body of each certificate. Each body is wrapped in
			// PEM header and footer lines, and the four blocks are joined into one stream, from
			// which every certificate is read and trusted.
			String certStr = "-----BEGIN CERTIFICATE-----\n"
					+ context.getResources().getString(R.string.ca_cert_1) +
					"\n-----END CERTIFICATE-----\n"
					+ "-----BEGIN CERTIFICATE-----\n"
					+ context.getResources().getString(R.string.ca_cert_2) +
					"\n-----END CERTIFICATE-----\n"
					+ "-----BEGIN CERTIFICATE-----\n"
					+ context.getResources().getString(R.string.ca_cert_3) +
					"\n-----END CERTIFICATE-----\n"
					+ "-----BEGIN CERTIFICATE-----\n"
					+ context.getResources().getString(R.string.ca_cert_4) +
					"\n-----END CERTIFICATE-----\n";
			ByteArrayInputStream certInputStream = new ByteArrayInputStream(certStr.getBytes());

			Collection<? extends Certificate> cas;

				try {
					// generateCertificates reads every certificate in the stream; malformed text
					// throws, and the catch below then returns null.
					cas = cf.generateCertificates(certInputStream);
				} finally {
					certInputStream.close();
				}

			String keyStoreType = KeyStore.getDefaultType();
			trustStore = KeyStore.getInstance(keyStoreType);
			// Loading with null arguments creates an empty keystore, so it holds only the
			// certificates added next.
			trustStore.load(null, null);
			int index = 0;
			for (Certificate ca : cas) {
				// Aliases run "trust0", "trust1" and so on in stream order, one per certificate,
				// so four resources give trust0 to trust3.
				trustStore.setCertificateEntry("trust" + index++, ca);
			}

			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			// The trust managers use only this keystore and not the system CAs. Servers must
			// present a chain that ends at one of the certificates stored here.
			tmf.init(trustStore);
			sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered; the new context is stored
			// in the static field and also returned.
			sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		return sslContext;
	}

	/**
	 * Always issues a GET, since dispatch calls it for TOOL_ALL whatever method is given.
	 */
	private void getToolAll(RequestParams requestParams, final String tag) {
		x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", TOOL_ALL);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				intent = new Intent();
				JsonObject errMsg = new JsonObject();
				errMsg.put("code", -1);
				errMsg.put("msg", throwable.getMessage());
				intent.putExtra("result", JsonUtils.toJSONString(errMsg));
				intent.putExtra("purpose", TOOL_ALL);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// get 获取用户信息
	private void getUserInfo(RequestParams requestParams, final String tag) {
		// Fetches the user's info with a GET; the Authorization header added in buildParams
		// carries the stored token.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", USER_INFO);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, USER_INFO, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// get 获取 版本更新信息
	private void getVersion(RequestParams requestParams, final String tag) {
		// Fetches version update info with a GET and broadcasts the raw reply under purpose
		// VERSION.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", VERSION);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, VERSION, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// get 登陆
	private void getToken(RequestParams requestParams, final String tag) {
		// Logs in with a GET to CORE_TOKEN; this class only broadcasts the reply and stores
		// nothing from it.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", CORE_TOKEN);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, CORE_TOKEN, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {

			}
		});
	}

	// Put 修改密码
	private void putPassword(RequestParams requestParams, final String tag) {
		// Changes the password with a PUT; receivers get the reply first, and the toast follows.
		x.http().request(HttpMethod.PUT, requestParams,
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String s) {
						intent = new Intent();
						intent.putExtra("result", s);
						intent.putExtra("purpose", CORE_APP_USER_PWD);
						intent.putExtra("tag", tag);
						intent.setAction(AppConstants.actionQueryReceiver);
						intent.setPackage(context.getPackageName());
						context.sendBroadcast(intent);
						// Only a reply with code 0 means that the password was changed.
						JsonObject reply = JsonUtils.parseObject(s);
						// A missing or unparseable reply, or a null code, fails this equals check
						// instead of throwing. For example {"code":0} shows the toast, while
						// {"code":1} or {} does not.
						if (reply != null && Integer.valueOf(0).equals(reply.getInteger("code")))
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.pwd_changed),
									Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(Throwable throwable, boolean b) {
						String errmsg = getErrorMessage(throwable, b);
						broadcastError(throwable, CORE_APP_USER_PWD, tag);
					}

					@Override
					public void onCancelled(Callback.CancelledException e) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	// Post 注册
	private void postRegister(RequestParams requestParams, final String tag) {
		// Registers a user with a POST and broadcasts the reply under purpose USER_REGISTER.
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", USER_REGISTER);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, USER_REGISTER, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// Get 验证码
	private void getSendSms(RequestParams requestParams, final String tag) {
		// Requests an SMS code with a GET and broadcasts the reply under purpose SMS_SEND_MSM.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", SMS_SEND_MSM);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, SMS_SEND_MSM, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// Get 校验用户
	private void getCheckUser(RequestParams requestParams, final String tag) {
		// Checks the user with a GET and broadcasts the reply under purpose SMS_CHECK_USER.
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", SMS_CHECK_USER);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				broadcastError(throwable, SMS_CHECK_USER, tag);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// post 反馈
	private void postFeedback(RequestParams requestParams, final String tag) {
		// Always issues a POST, since dispatch calls it for FEEDBACK whatever method is given.
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", FEEDBACK);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				intent = new Intent();
				JsonObject errMsg = new JsonObject();
				errMsg.put("code", -1);
				// Unlike the other handlers, the msg here is the display text from
				// getErrorMessage: the not-logged-in text for "Unauthorized", otherwise the
				// app_error resource.
				errMsg.put("msg", errmsg);
				intent.putExtra("result", JsonUtils.toJSONString(errMsg));
				intent.putExtra("purpose", FEEDBACK);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	// post 文件日志
	private void postFilesLog(RequestParams requestParams, final String tag) {
		// Posts a file log entry; its replies share purpose FILES_LOG with getFilesLog.
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				intent = new Intent();
				intent.putExtra("result", s);
				intent.putExtra("purpose", FILES_LOG);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				String errmsg = getErrorMessage(throwable, b);
				intent = new Intent();
				JsonObject errMsg = new JsonObject();
				errMsg.put("code", -1);
				errMsg.put("msg", throwable.getMessage());
				intent.putExtra("result", JsonUtils.toJSONString(errMsg));
				intent.putExtra("purpose", FILES_LOG);
				intent.putExtra("tag", tag);
				intent.setAction(AppConstants.actionQueryReceiver);
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Params must be non-null and carry a save path, which buildParams sets only when a fileName
	 * key was given.
	 */
	public void downloadFile(RequestParams params, final String tag) {
		progressDialog = new ProgressDialog(this.context);
		// The save path is split here, before the download starts, so that onSuccess can report
		// the final segment, for example "/dir/a.pdf" gives ["", "dir", "a.pdf"].
		final String[] fileNames = params.getSaveFilePath().split("/");

		final String state = Environment.getExternalStorageState();
		// The download starts only when external storage is mounted; otherwise nothing is
		// requested and nothing is broadcast.
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			// With a ProgressCallback<File>, xUtils writes the body to the save path and passes
			// the File to onSuccess.
			x.http().get(params, new Callback.ProgressCallback<File>() {
				@Override
				public void onCancelled(Callback.CancelledException e) {
					Log.i("RequestController", "取消下载");
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					Log.i("RequestController", "下载失败:" + throwable);
					// A failed download only logs and closes the dialog; no broadcast is sent.
					progressDialog.dismiss();
				}

				@Override
				public void onFinished() {
					Log.i("RequestController", "结束下载");
				}

				@Override
				public void onLoading(long total, long current,
						boolean isDownloading) {
					// Runs on every progress update, re-setting the style and message and calling
					// show each time.
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setMessage("亲，努力下载中。。。");
					progressDialog.show();
					// Casting to int wraps for sizes above Integer.MAX_VALUE bytes, so the bar is
					// right only for files under about 2 GB.
					progressDialog.setMax((int) total);
					progressDialog.setProgress((int) current);
				}

				@Override
				public void onStarted() {
					Log.i("RequestController", "开始下载");
				}

				@Override
				public void onWaiting() {
					Log.i("RequestController", "等待下载");
				}

				@Override
				public void onSuccess(File file) {
					Log.i("RequestController", "下载成功:" + file.length());
					intent = new Intent();
					// File is Serializable, so it travels in the result extra; the other handlers
					// put a String there instead.
					intent.putExtra("result", file);
					intent.putExtra("purpose", FILES_DOWNLOAD);
					intent.putExtra("tag", tag);
					// split can return an empty array, for instance for the path "/", and then
					// path is sent as "".
					if (fileNames.length > 0)
						intent.putExtra("path",
								fileNames[fileNames.length - 1]);
					else
						intent.putExtra("path", "");
					intent.setAction(AppConstants.actionQueryReceiver);
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					// The dialog is dismissed after the broadcast has been sent.
					progressDialog.dismiss();
				}
			});
		}
	}

	// 构建请求参数并下载文件
	public void request2(String url, JsonObject params, String tag) {
		// Builds params for any URL and downloads straight away without going through dispatch, so
		// a fileName entry is needed to set the save path.
		RequestParams requestParams = buildParams(url, params);
		downloadFile(requestParams, tag);
	}

	// 按url和请求方式分发请求
	public void dispatch(String URL, HttpMethod httpMethod,
			JsonObject paramsMap, String tag) {
		// A string switch compares with equals, so URL must match a constant exactly. A null URL
		// throws, and an unknown URL or a method with no matching branch sends nothing and
		// broadcasts nothing.
		RequestParams requestParams = null;
		switch (URL) {
		case CORE_TOKEN:
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getToken(requestParams, tag);
			}
			break;
		case VERSION:
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getVersion(requestParams, tag);
			}
			break;
		case USER_INFO:
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getUserInfo(requestParams, tag);
			}
			break;
		case USER_REGISTER:
			if (HttpMethod.POST.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				postRegister(requestParams, tag);
			}
			break;
		case CORE_APP_USER_PWD:
			if (HttpMethod.PUT.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				putPassword(requestParams, tag);
			}
			break;
		case SMS_SEND_MSM:
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getSendSms(requestParams, tag);
			}
			break;
		case SMS_CHECK_USER:
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getCheckUser(requestParams, tag);
			}
			break;
		case SMS_VERIFICATION:
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getSmsVerification(requestParams, tag);
			}
			break;
		case TOOL_ALL:
			// TOOL_ALL, FEEDBACK, FILES_DOWNLOAD and TOOL_RECORD ignore httpMethod; their handlers
			// always use GET, POST, GET and POST.
			requestParams = buildParams(URL, paramsMap);
			getToolAll(requestParams, tag);
			break;
		case FEEDBACK:
			requestParams = buildParams(URL, paramsMap);
			postFeedback(requestParams, tag);
			break;
		case USER:
			if (HttpMethod.POST.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				postUser(requestParams, tag);
			}
			break;
		case CORE_FINDPWD:
			if (HttpMethod.PUT.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				putFindPwd(requestParams, tag);
			}
			break;
		case FILES_ALLLIST:
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getFilesAllList(requestParams, tag);
			}
			break;
		case FILES_LOG:
			// FILES_LOG is the one URL with two branches: a GET fetches log info and a POST adds
			// an entry.
			if (HttpMethod.GET.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				getFilesLog(requestParams, tag);
			} else if (HttpMethod.POST.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				postFilesLog(requestParams, tag);
			}
			break;
		case FILES_DOWNLOAD:
			requestParams = buildParams(URL, paramsMap);
			downloadFile(requestParams, tag);
			break;
		case TOOL_RECORD:
			requestParams = buildParams(URL, paramsMap);
			postToolRecord(requestParams, tag);
			break;
		case FILES_FILEUPLOAD:
			if (HttpMethod.POST.equals(httpMethod)) {
				requestParams = buildParams(URL, paramsMap);
				postFileUpload(requestParams, tag);
			}
			break;
		case QINIU_TOKEN:
			if (HttpMethod.GET.equals(httpMethod)) {
				// The parameter map is dropped for this endpoint, so only the headers set in
				// buildParams are sent.
				requestParams = buildParams(URL, null);
				getQiniuToken(requestParams, tag);
			}
		default:
			break;
		}
	}
}
