/*
 * Answers a JavaScript request for the current user's details. doAction puts the caller's extra
 * object and its _action tag into a result, then either replies at once or, when no login token is
 * held and onlyGetId is not 1, hands off to startLogin. The login page's outcome, cancel or
 * complete, goes through notifyJsLoginResultOnMainThread, so notifyJsLoginResult builds and sends
 * the reply on the main thread. addUserInfoToResult is shared by every reply path and fills the
 * "content" key.
 */
package com.autonavi.jsaction.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.wing.BundleServiceManager;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.jsaction.JavaScriptMethods;
import com.autonavi.jsaction.JsAction;
import com.autonavi.jsaction.JsCallback;
import com.autonavi.services.account.api.IAccountService;
import com.autonavi.services.account.api.ILoginAndBindListener;
import com.autonavi.utils.CatchExceptionUtil;
import com.autonavi.utils.os.UiExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoAction extends JsAction
{
  public void doAction(JSONObject params, JsCallback callback)
  {
    // Without a JavaScript bridge there is nowhere to deliver a reply, so the request is dropped
    // with no callback.
    JavaScriptMethods jsMethods = getJsMethods();
    if (jsMethods != null)
      try
      {
        JSONObject extra = params.optJSONObject("extra");
        JSONObject result = new JSONObject();
        result.put("extra", extra);
        result.put("_action", callback._action);
        // Stays null unless the key is present. An absent key and an empty string both lead to no
        // page being opened after login, because notifyJsLoginResult tests it with
        // TextUtils.isEmpty.
        String loginBackToPage = null;
        if (params.has("loginBackToPage"))
          loginBackToPage = params.optString("loginBackToPage");
        // optInt gives 0 for a missing or non-numeric value, so only a value that reads as 1 skips
        // the login check.
        int onlyGetId = params.optInt("onlyGetId");
        IAccountService accountService = BundleServiceManager.getInstance().getBundleService(IAccountService.class);
        // If the account service is unavailable, JavaScript never gets a callback.
        if (accountService != null)
        {
          String loginToken = accountService.getLoginToken();
          // With onlyGetId set to 1, the reply is sent even when the user is logged out. The
          // content key is then filled only if the service still returns user info.
          if (onlyGetId == 1)
          {
            addUserInfoToResult(result);
            jsMethods.callJs(callback.callback, result.toString());
          }
          else if (TextUtils.isEmpty(loginToken))
          {
            // With no token the reply is deferred. It is sent later from the login listener set up
            // in startLogin.
            startLogin(callback, params, loginBackToPage);
          }
          else
          {
            addUserInfoToResult(result);
            jsMethods.callJs(callback.callback, result.toString());
          }
        }
      }
      catch (Exception e)
      {
        // A failed put or a runtime error is only printed, and the JavaScript callback is not
        // invoked.
        CatchExceptionUtil.normalPrintStackTrace(e);
      }
  }

  /**
   * Opens the account service's login page and routes its outcome back to the same JavaScript
   * callback, with a cancel reported as success false. The extra object is read again from params
   * because doAction's result object is not passed along.
   */
  public void startLogin(final JsCallback callback, final JSONObject params, final String loginBackToPage)
  {
    final JSONObject extra = params.optJSONObject("extra");
    ILoginAndBindListener listener = new ILoginAndBindListener()
    {
      public void loginOrBindCancel()
      {
        GetUserInfoAction.this.notifyJsLoginResultOnMainThread(extra, callback, loginBackToPage, false);
      }

      public void onComplete(boolean success)
      {
        GetUserInfoAction.this.notifyJsLoginResultOnMainThread(extra, callback, loginBackToPage, success);
      }
    };
    IAccountService accountService = BundleServiceManager.getInstance().getBundleService(IAccountService.class);
    if (accountService != null)
      accountService.openLoginHomePage(getJsMethods().mPageContext, listener);
  }

  private void notifyJsLoginResultOnMainThread(final JSONObject extra, final JsCallback callback, final String loginBackToPage, final boolean success)
  {
    // The listener may be called on any thread. When it is already on the main looper, the reply
    // is sent synchronously instead of being posted.
    if (Looper.myLooper() == Looper.getMainLooper())
    {
      notifyJsLoginResult(extra, callback, loginBackToPage, success);
      return;
    }
    UiExecutor.post(new Runnable()
    {
      public void run()
      {
        GetUserInfoAction.this.notifyJsLoginResult(extra, callback, loginBackToPage, success);
      }
    });
  }

  /**
   * Sends the JavaScript reply after the login page closes. On success with a non-empty
   * loginBackToPage, it first launches that page through a scheme intent. Both outcomes carry
   * extra, _action and, when the service returns user info, the role content.
   */
  private void notifyJsLoginResult(JSONObject extra, JsCallback callback, String loginBackToPage, boolean success)
  {
    JavaScriptMethods jsMethods = getJsMethods();
    if (jsMethods == null)
      return;
    IAccountService accountService = BundleServiceManager.getInstance().getBundleService(IAccountService.class);
    if (accountService == null)
      return;
    JSONObject result = new JSONObject();
    try
    {
      if (success)
      {
        // After a successful login, open the page the caller asked to return to
        if (!TextUtils.isEmpty(loginBackToPage))
        {
          Intent intent = new Intent();
          // The value is appended after the scheme separator as is, with no encoding, so it must
          // already be a valid URI tail.
          intent.setData(Uri.parse("yuedaoyyd://" + loginBackToPage));
          intent.putExtra("owner", "from_owner");
          DoNotUseTool.startScheme(intent);
        }
        result.put("extra", extra);
        result.put("_action", callback._action);
        addUserInfoToResult(result);
        jsMethods.callJs(callback.callback, result.toString());
        return;
      }
      result.put("extra", extra);
      result.put("_action", callback._action);
      addUserInfoToResult(result);
      jsMethods.callJs(callback.callback, result.toString());
      return;
    }
    catch (Exception e)
    {
      CatchExceptionUtil.normalPrintStackTrace(e);
    }
  }

  /**
   * Parses the account service's user-info JSON string and copies one role section into result
   * under "content". With no service or no info, result is left unchanged. A parse failure or a
   * missing role key throws JSONException, which is printed and also leaves result unchanged.
   */
  private void addUserInfoToResult(JSONObject result)
  {
    IAccountService accountService = BundleServiceManager.getInstance().getBundleService(IAccountService.class);
    if (accountService != null)
    {
      String userInfo = accountService.getUserInfo();
      if (userInfo != null)
      {
        try
        {
          JSONObject userInfoJson = new JSONObject(userInfo);
          JSONObject roleInfo;
          // Package type 1 takes the "driver" part of the user info, any other the "passenger" part
          if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1)
            roleInfo = userInfoJson.getJSONObject("driver");
          else
            roleInfo = userInfoJson.getJSONObject("passenger");
          if (roleInfo != null)
            result.put("content", roleInfo);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
