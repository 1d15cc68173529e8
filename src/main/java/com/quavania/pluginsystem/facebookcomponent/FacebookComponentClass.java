/*
 * Bridges the Facebook Android SDK's sessions, Graph API calls, request dialogs and app-event
 * logging to a caller that uses the static plugin_ methods and receives results as string messages
 * through sendMessageDelegate. registerComponent must run first: it stores the instance in
 * componentInstance, which the static methods and callbacks dereference, and it reads a request id
 * from the launch intent. Opening a session reports through sessionStatusCallback. Once
 * plugin_handleRequestsState has set isNeedHandleRequests, that callback fetches either the single
 * request in lastRequestId or the whole me/apprequests list, and each fetched request is then
 * deleted, whose callback clears both flags. Graph results are parked in lastJsonResponse for
 * plugin_getUserData, and most network and dialog work is posted to the UI thread with
 * runOnUiThread.
 */
package com.quavania.pluginsystem.facebookcomponent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.quavania.basecomponents.BaseComponentClass;
import com.quavania.pluginsystem.R;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookComponentClass extends BaseComponentClass {

	/**
	 * Set by registerComponent. The static methods and callbacks use it without a null check, so
	 * they rely on registration having happened first.
	 */
	public static FacebookComponentClass componentInstance = null;
	/**
	 * Graph id of a request taken from the launch URI. While it is non-null, request handling
	 * fetches this one id instead of the full list. Any completed DELETE resets it to null,
	 * whichever id was deleted.
	 */
	public static String lastRequestId = null;
	/**
	 * Raised by plugin_handleRequestsState so that a later session opening also processes
	 * requests. Only the DELETE callback clears it, so it stays set when no request was found and
	 * nothing was deleted.
	 */
	public static boolean isNeedHandleRequests = false;
	/**
	 * Method name that request payloads are sent to in place of sendMethodName, so request data
	 * reaches a different receiver than status messages.
	 */
	public static String requestIntentDataHandler = null;
	public static GraphUser userData =null;
	/**
	 * Created in registerComponent. The two logging methods call it directly, so they need
	 * registration to have run.
	 */
	public static AppEventsLogger logger = null;

	/**
	 * Body of the latest successful Graph response from plugin_startGraphApiRequest. Each success
	 * overwrites it, so with several requests in flight the reader sees whichever completed last.
	 */
	public static String lastJsonResponse = "";

	// данный обработчик вызывается при изменении состояния сессии (закрытие/открытие) и передает ответ в Unity3D
	private Session.StatusCallback sessionStatusCallback = new Session.StatusCallback()
    {
        // Maps session states to messages: CLOSED_LOGIN_FAILED gives "SessionOpenFailure", OPENED
        // or OPENED_TOKEN_UPDATED gives "SessionOpenSuccess", and any other state sends nothing.
        // The exception argument is not inspected.
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
        	if (state == SessionState.CLOSED_LOGIN_FAILED)
        		componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "SessionOpenFailure");
        	else
        		if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)
        		{
        			componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "SessionOpenSuccess");
        			// This is where handling runs if plugin_handleRequestsState was called before
        			// a session was open. It also runs on a token update while the flag is still
        			// set.
        			if (isNeedHandleRequests)
        			{
        				if (lastRequestId != null)
        				{
        					componentInstance.handleLastRequest();
        				}
        				else
        				{
        					componentInstance.getRequestList();
        				}
        			}
        		}
        }
    };

    // registerComponent вызывается всегда при загрузке плагина, чтобы зарегистрировать компонент и передать в него необходимые переменные (например, ссылка на MessageSender)
    // возвращает true если регистрация завершена успешно иначе false
	@Override
    public boolean registerComponent(String objName, String methodName, Integer requairedComponentVersion)
    {
		boolean result = false;
		
		// When the base registration fails, none of this class's state is set up and false is
		// returned.
		if (super.registerComponent(objName, methodName, requairedComponentVersion))
		{
			componentInstance = this;
			// Only the data URI of the intent the activity currently holds is read, and only at
			// registration.
			Uri intentUri = instanceOfMainActivity.getIntent().getData();
			if (intentUri != null) {
				String requestIdParam = intentUri.getQueryParameter("request_ids");
				if (requestIdParam != null) {
					String[] request_ids = requestIdParam.split(",");
					// Only the first id of a comma-separated "request_ids" value is kept, e.g.
					// "111,222" gives "111", and only when it is a number, since it is fetched and
					// deleted as a graph path. It stays set until the DELETE callback in
					// deleteLastRequest clears it.
					if (request_ids[0].matches("[0-9]+"))
						lastRequestId= request_ids[0];
					// Logs null when the first id was not all digits.
					Log.i("Unity3D","Request id: " + lastRequestId);

				}
			}
			// The logger is created before the advertising check, so the plugin_log methods work
			// whatever that flag holds.
			logger = AppEventsLogger.newLogger(instanceOfMainActivity);
			try {
				// The resource must equal "True" exactly; any other value, "true" included, skips
				// activation. The try guards the lookup and the posting, but run() executes later
				// on the UI thread, outside this try.
				if (instanceOfMainActivity.getString(R.string.is_need_use_adverising).equals("True")) {
					Runnable activateAppQuery = new Runnable() {
						@Override
						public void run() {
							AppEventsLogger.activateApp(instanceOfMainActivity, instanceOfMainActivity.getString(R.string.com_facebook_app_id));
						}
					};
					instanceOfMainActivity.runOnUiThread(activateAppQuery);
				}
			}
			catch (Exception e) {
				Log.i("Unity3D","Cant call com.facebook.AppEventsLogger");
			}


			// Registration counts as successful even if advertising activation failed.
			result = true;
		}
		return result;
    }
	
	@Override
    public int getComponentVersion()
    {
		// The version is fixed at 1 and written into the shared COMPONENT_VERSION field on every
		// call.
		COMPONENT_VERSION = 1;
		return COMPONENT_VERSION;
    }
	
	// данный метод вызывается когда закрывается FacebookUI (или дочерний Activity), используем его для правильной обработки access_token
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Hands the login activity's result to the active session so it can finish opening and
		// fire its status callback. With no active session the result is dropped.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(instanceOfMainActivity, requestCode, resultCode, data);
    }

	@Override
	public void onResume()
	{
        super.onResume();
		// This activation runs whatever the flag holds. Unlike registerComponent, the flag lookup
		// below sits outside the try, so only the posting is guarded.
		AppEventsLogger.activateApp(instanceOfMainActivity);
		if (instanceOfMainActivity.getString(R.string.is_need_use_adverising).equals("True"))
		{
			try {
				Runnable activateAppQuery = new Runnable() {
					@Override
					public void run() {
						AppEventsLogger.activateApp(instanceOfMainActivity, instanceOfMainActivity.getString(R.string.com_facebook_app_id));
					}
				};
				instanceOfMainActivity.runOnUiThread(activateAppQuery);
			}
			catch (Exception e) {
				Log.i("Unity3D","Cant call com.facebook.AppEventsLogger");
			}
		}
    }


	/*************************************************************
	 * 				   ФУНКЦИИ ПЛАГИНА, ВЫЗЫВАЕМЫЕ В UNITY 3D
	 *************************************************************/
	
	// закрывает сессию и удаляет access_token (возвращает true если в момент вызова сессия была открыта)
    public static boolean plugin_closeFacebookSession()
    {
        // False when there is no session or it is not open. In that case nothing is closed.
        boolean result = false;
        
        Session fbSession = Session.getActiveSession();
        if (fbSession != null && fbSession.isOpened())
        {
            // закрываем сессию и удаляем access_token
            fbSession.closeAndClearTokenInformation();
            result = true;
        }
        
        return result;
    }

    // открывает сессию или производит авторизацию пользователя (возвращает true в случае успеха вызова иначе false)
    // нужно понимать, что далее необходимо получить результат открытия сессии (оповещение через сообщения)
    public static boolean plugin_openFacebookSession(final boolean showLoginUI, final String[] permissions)
    {
        // Three cases. An open session is reported at once, and showLoginUI and permissions are
        // not used. A session that is neither opened nor closed (created, possibly with a loaded
        // token) is opened for read in place. A closed session is replaced through
        // openActiveSession.
        final Session fbSession = Session.getActiveSession();
        boolean result = true;
     
        if (fbSession != null)
        {
        	if (fbSession.isOpened())
			{
				componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "SessionOpenSuccess");
			}
            else
            if (fbSession.isOpened() == false && fbSession.isClosed() == false)
            {
                Session.OpenRequest openRequest = new Session.OpenRequest(instanceOfMainActivity)
                    .setPermissions(Arrays.asList(permissions))
                    .setCallback(componentInstance.sessionStatusCallback);
                // The outcome arrives through sessionStatusCallback, so result stays true here: it
                // only means the open was started.
                fbSession.openForRead(openRequest);
            }
            else
            {
            	// попытка создать отдельную сессию (будет создана совершенно новая сессия)
            	Session session = Session.openActiveSession(instanceOfMainActivity, showLoginUI, Arrays.asList(permissions), componentInstance.sessionStatusCallback);
            	// A null return means no session was made active, and false is reported to the
            	// caller.
            	if (session == null)
            		result = false;
            	else
            		result = true;
            }
        }
        else
        {
            Session session = Session.openActiveSession(instanceOfMainActivity, showLoginUI, Arrays.asList(permissions), componentInstance.sessionStatusCallback);
            if (session == null)
                result = false;
        	else
                result = true;
        }

        return result;
    }
    
    // получает текущий access_token
    public static String plugin_getUserAccessToken()
    {
        
        String token = null;
        Session fbSession = Session.getActiveSession();
        if(fbSession != null)
        	token = fbSession.getAccessToken();

        // Unity never receives null. With no session or no token (empty once cleared) it gets "expired".
        if (token == null || token.length() == 0)
            token = "expired";

        return token;
    }

    // для получения дополнительных прав доступа в приложении
	// permissions - массив содержащий необходимые права доступа к информации пользователя
	// dummy - не используется
    public static boolean plugin_requestNewPermissions(boolean dummy, final String[] permissions)
	{
		// dummy is ignored, and the permissions are always requested as publish permissions.
		Session fbSession = Session.getActiveSession();
		boolean result = false;
		
		if (fbSession != null && fbSession.isOpened())
		{
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(instanceOfMainActivity, Arrays.asList(permissions))
							.setCallback(new Session.StatusCallback() {
    			
								@Override
								public void call(Session session, SessionState state,
									Exception exception) {
								Log.d("Unity", "plugin_requestNewPermissions setCallback");

								// Sent for every state change without checking state or exception,
								// so the caller must query plugin_isPermissionGranted to learn
								// what was granted.
								componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "RequestPermissionsEnded");
						}
			});

	    	fbSession.requestNewPublishPermissions(newPermissionsRequest);				
	    	result = true;
		}

		// Returns false when no session is open and nothing was requested.
		return result;
	}

	// дает возможность уточнить, если ли у нас разрешения пользователя.
	public static boolean plugin_isPermissionGranted(String permission)
	{
		// Expects an active session. The answer reflects only the permission list the SDK
		// currently holds for it.
		Session fbSession = Session.getActiveSession();

		return fbSession.getPermissions().contains(permission);
	}
	
	/**
	 * Returns true once the work is posted, before the request runs. The outcome comes as the
	 * message tag on success or tag + "_error" on failure. The session is checked only for null,
	 * not for being open.
	 */
	public static boolean plugin_startGraphApiRequest(final String graphPath, final String requestedParameters, final String tag)
	{
	    Session fbSession = Session.getActiveSession();
	    boolean result;
	    
	    if (fbSession != null)
	    {
	    	Runnable getUserDataQuery = new Runnable() 
			{
	    		@Override
				public void run()
	    		{
					Bundle params = new Bundle();
					// requestedParameters goes in as the Graph "fields" parameter, a
					// comma-separated field list.
					params.putString("fields", requestedParameters);
					
					// The request uses the session captured when plugin_startGraphApiRequest was
					// called, not whatever is active when run() executes.
					Request request = new Request(fbSession, graphPath, params, null, 
		    			new Request.Callback() { 
						@Override
						public void onCompleted(Response response)
						{
							if(response.getError() != null)
							{
								Log.i("FBResponseError", response.getError().toString());
								componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, tag+ "_error");
							}
							else
							{
								// The body is stored before the message is sent, so a caller that
								// reads plugin_getUserData on receiving tag sees this response.
								lastJsonResponse = response.getGraphObject().getInnerJSONObject().toString();
								componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, tag);	    				
							}
						}
					});
					request.executeAsync();
	    		}
	    	};
	        instanceOfMainActivity.runOnUiThread(getUserDataQuery);
	    	result = true;
	    }
	    else
	    	result = false;
	    
	    return result;
	}
	
	// передает в UnityPlayer данные возвращенные сервером
	public static String plugin_getUserData()
	{
		return lastJsonResponse;
	}

	/**
	 * Like plugin_sendRequestDialog, but "to" fixes the recipient and "frictionless" is set to
	 * "1".
	 */
	public static void plugin_sendRequestDialogToTarget(final String infoMessage, final String targetId, final String[] arguments, final String[] parameters, final int arrayLength)
	{
		Runnable sendRequestQuery = new Runnable()
		{
			@Override
			public void run()
			{
				Bundle params = new Bundle();
				params.putString("message", infoMessage);
				params.putString("frictionless", "1");
				params.putString("to", targetId);

				if (arrayLength > 0)
				{
					// Builds a flat JSON object of string pairs by concatenation. For example,
					// arguments {"lvl","gift"} and parameters {"5","coin"} with arrayLength 2 give
					// {"lvl":"5","gift":"coin"}. arrayLength must not exceed either array's
					// length.
					String badge = "{";
					for (int i = 0; i < arrayLength; i++)
					{
						badge += "\"";
						badge += arguments[i];
						badge += "\":\"";
						badge += parameters[i];
						badge += "\"";
						if (i < arrayLength - 1)
							badge += ",";
					}
					badge += "}";
					params.putString("data", badge);
				}

				// The session is read when run() executes on the UI thread.
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(instanceOfMainActivity, Session.getActiveSession(), params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// On an error only a toast is shown and the caller gets no
								// message. A completion without a "request" value counts as a
								// cancel and is reported as "requestDialogCanceled".
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
									}
								} else {
									final String requestId = values.getString("request");
									if (requestId != null) {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
										componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "requestSended");
									} else {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
										componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "requestDialogCanceled");
									}
								}
							}
						})
						.build();
				requestsDialog.show();
			}
		};
		instanceOfMainActivity.runOnUiThread(sendRequestQuery);
	}
	
	// открывает диалог (мы выбираем список друзей, которым будет отправлен запрос)
	public static void plugin_sendRequestDialog(final String infoMessage, final String[] arguments, final String[] parameters, final int arrayLength)
	{
		Runnable sendRequestQuery = new Runnable() 
		{
			@Override
			public void run()
			{
				Bundle params = new Bundle();
				params.putString("message", infoMessage);
				
				if (arrayLength > 0)
				{
					// Same pair-to-JSON construction as in plugin_sendRequestDialogToTarget; for
					// example, one pair ("id","7") gives {"id":"7"}.
					String badge = "{";
					for (int i = 0; i < arrayLength; i++)
					{
						badge += "\"";
						badge += arguments[i];
						badge += "\":\"";
						badge += parameters[i];
						badge += "\"";
						if (i < arrayLength - 1)
							badge += ",";
					}
					badge += "}";
					params.putString("data", badge);
				}
				
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(instanceOfMainActivity, Session.getActiveSession(), params))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// Same outcome rules as the targeted dialog: errors only toast,
								// and a missing "request" value is reported as a cancel.
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
									}
								} else {
									final String requestId = values.getString("request");
									if (requestId != null) {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
										componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "requestSended");
									} else {
										Toast.makeText(instanceOfMainActivity.getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
										componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, componentInstance.sendMethodName, "requestDialogCanceled");
									}
								}
							}
						})
						.build();
				requestsDialog.show();
			}
		};
		instanceOfMainActivity.runOnUiThread(sendRequestQuery);
	}

	// обрабатывает запросы пользователя, отправленные с помощью диалога вызванного методом plugin_sendRequestDialog
	public static void plugin_handleRequestsState(String intentHandlerMethodName)
	{
		// Both values are stored first, so that if no session is open yet, sessionStatusCallback
		// performs the handling on the next OPENED state.
		isNeedHandleRequests = true;
		requestIntentDataHandler = intentHandlerMethodName;
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
		{
		 if (lastRequestId != null)
		 {
		 	componentInstance.handleLastRequest();
		 }
		 else
		 {
		 	componentInstance.getRequestList();
		 }
		}
	}
	
	/*************************************************************
	 * 					ВСПОМОГАТЕЛЬНЫЕ МЕТОДЫ
	 *************************************************************/
	// получает список запросов
	public void getRequestList()
	{
		// Requests are processed on the UI thread as one single-request batch.
		Runnable handleRequestQuery = new Runnable()
		{
			@Override
			public void run()
			{
				// GETs me/apprequests. Each entry of its "data" array is sent whole, as a JSON
				// string, to requestIntentDataHandler and then deleted by its id.
				Request request = new Request(Session.getActiveSession(), "me/apprequests", null, HttpMethod.GET, new Request.Callback()
				{
					@Override
					public void onCompleted(Response response)
					{
						GraphObject graphObject = response.getGraphObject();
						FacebookRequestError error = response.getError();

						if (error == null)
						{
							boolean hasRequests = false;
							if (graphObject != null)
							{
							 JSONObject jso = graphObject.getInnerJSONObject();
								if (jso != null)
								{
								    JSONArray arr;
									try
									{
										arr = jso.getJSONArray("data");
										if (arr.length() > 0)
										{
											for (int i = 0; i < arr.length(); i++)
											{
												hasRequests = true;
												// Each entry is sent before its deletion is queued.
												// The first completed deletion clears lastRequestId
												// and isNeedHandleRequests while later ones are
												// still pending.
												componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, requestIntentDataHandler, arr.get(i).toString());
												componentInstance.deleteLastRequest(((JSONObject)arr.get(i)).getString("id"));
											}
										}
									}
									catch (JSONException e)
									{
										// A parse failure stops the loop, but entries already sent
										// stay sent and their deletions stay queued. A missing
										// "data" array lands here too, leaving hasRequests false.
										e.printStackTrace();
									}
								}
							}
							if (!hasRequests)
							{
								// The empty message tells the handler there were no requests,
								// which also covers a missing graph object or array.
								componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, requestIntentDataHandler, "");
							}
						}
						else
						{
							// On a Graph error nothing is sent to the handler and both flags stay
							// set.
							Log.i("FBcomponent", error.toString());
						}
					}
				});

				Request.executeBatchAsync(request);
			}
		};
		instanceOfMainActivity.runOnUiThread(handleRequestQuery);
	}
	// метод который после получения интента пытается получить данные запроса от Facebook'а
	public void handleLastRequest()
	{
		Runnable handleRequestQuery = new Runnable()
		{
			@Override
			public void run()
			{
				// The request uses lastRequestId as its Graph path, reading it when run()
				// executes, not when handleLastRequest was called.
				Request request = new Request(Session.getActiveSession(), lastRequestId, null, HttpMethod.GET, new Request.Callback()
				{
					@Override
					public void onCompleted(Response response)
					{
						GraphObject graphObject = response.getGraphObject();
						FacebookRequestError error = response.getError();

						if (error == null)
						{
							if (graphObject != null)
							{
								// Only a request object that has a "data" property is forwarded.
								// Otherwise the handler gets no message, but the request is still
								// deleted.
								if (graphObject.getProperty("data") != null)
								{
								    componentInstance.sendMessageDelegate.sendMessage(componentInstance.sendObjectName, requestIntentDataHandler, graphObject.getInnerJSONObject().toString());
								}
							}
							// On success the id is deleted even if nothing was forwarded. On an
							// error it stays in lastRequestId, so the next handling tries the same
							// id again.
							FacebookComponentClass.this.deleteLastRequest(lastRequestId);
						}
						else
						{
							Log.i("FBcomponent", error.toString());
						}
					}
				});

				Request.executeBatchAsync(request);
			}
		};
		instanceOfMainActivity.runOnUiThread(handleRequestQuery);
	}
	// удаляет последний запрос который был принят
	public void deleteLastRequest(final String requestId)
	{
		Runnable deleteRequestQuery = new Runnable()
		{
			@Override
			public void run()
			{
				// Issues a Graph DELETE on the given id.
				Request request = new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE, new Request.Callback()
				{
					@Override
					public void onCompleted(Response response)
					{
						// The response is not inspected, so the shared state is reset even when
						// the deletion failed.
						lastRequestId = null;
						isNeedHandleRequests = false;
						Log.i("IntentHandler", "Request " + requestId + " deleted");
					}
				});

				Request.executeBatchAsync(request);
			}
		};
		instanceOfMainActivity.runOnUiThread(deleteRequestQuery);
	}

	// Аналитика Facebook
	public static void plugin_logFacebookEvent(String eventName, String[] arguments, String[] parameters, int arrayLength)
    {
        // Each arguments[i] becomes a string parameter with value parameters[i]. For example,
        // ("level","3") and ("mode","hard") give two parameters. A repeated key keeps its last
        // value, because Bundle.putString overwrites.
        if(arrayLength > 0)
        {
            Bundle params = new Bundle();
            for (int i = 0; i < arrayLength; i++)
            {
                params.putString(arguments[i], parameters[i]);
            }
            logger.logEvent(eventName, params);
        }
        else
            logger.logEvent(eventName);
    }

	// нужно для сбора статистики по покупкам
	public static void plugin_logFacebookPurchase(float val, String currency)
	{
		// Currency.getInstance accepts only an ISO 4217 code such as "USD" and throws
		// IllegalArgumentException for anything else, before any logging happens.
		Currency c = Currency.getInstance(currency);
		// The float is widened to double before BigDecimal is built from it.
		logger.logPurchase(new BigDecimal(val), c);
	}
}
