/*
 * Abstract fragment base that inflates its root view once, keeps it for later onCreateView calls,
 * and then runs the subclass hooks initView and addEvent. Several helpers use the context field
 * set during that first inflation, so they only work after onCreateView. The helpers cover login
 * name, password and user list stored in a SharedPreferences file named after the package, toasts,
 * one reusable progress dialog, hiding the keyboard, foreground and background checks, and
 * activity launching. The goActivity and goActivityForResult overloads all end in one method that
 * builds an Intent, adds only the extras that were supplied, and starts it. Permission results are
 * passed on to EasyPermissions.
 */
package com.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.base.config.Common;
import com.base.util.ACache;
import com.tornetra.future.util.LogCat;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.TextSizeUtil;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Both names come from the runtime class, so each subclass gets its own short and fully
     * qualified name without overriding.
     */
    protected String TAG = getClass().getSimpleName();
    protected String ClassName = getClass().getName();

    /**
     * Null until the first onCreateView, so the preference, dialog, keyboard and ActivityManager
     * helpers throw NullPointerException if called before then.
     */
    protected Context context;
    protected ACache aCache;
    protected View rootView;

    /**
     * Holds the one dialog shown by showProgressDialog; it is null whenever no dialog is open, and
     * cancelProgressDialog resets it to null.
     */
    protected ProgressDialog progressDialog = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions so it can call this fragment's PermissionCallbacks
        // methods, which subclasses implement.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and runs the hooks; later calls, such as when the fragment
        // comes back from the back stack, reuse the same view and its state, so initView and
        // addEvent run once per instance.
        if (rootView == null) {
            rootView = x.view().inject(this, inflater, container);
            // Set before the hooks so initView and addEvent can already use context and aCache.
            context = getContext();
            aCache = ACache.get(context);
            initView();
            addEvent();
        }
        // A reused rootView can still be attached to the old container; removing it first avoids
        // the IllegalStateException Android throws when a view with a parent is added again.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract void initView();

    protected abstract void addEvent();

    protected BaseApplication getBaseApplication() {
        // Throws ClassCastException if the app's Application is not a BaseApplication, and
        // NullPointerException if the fragment is not attached.
        return (BaseApplication) getActivity().getApplication();
    }

    public void finish() {
        // getActivity() returns null once the fragment is detached; the exception is printed and
        // the call does nothing.
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前登录用户名
     *
     * @return
     */
    protected String getUserName() {
        return getLoginUser(context);
    }

    /**
     * 获取当前登录用户名
     *
     * @param context
     * @return
     */
    protected String getLoginUser(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // Returns an empty string when nothing was saved, never null.
        return userSettings.getString("LoginUserName", "");
    }

    /**
     * 获取当前登录用户的密码
     *
     * @return
     */
    protected String getUserPwd() {
        return getLoginUserPassword(context);
    }

    /**
     * 获取当前登录用户的密码
     *
     * @param context
     * @return
     */
    protected String getLoginUserPassword(Context context) {
        SharedPreferences userSettings = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return userSettings.getString("LoginPassword", "");
    }

    /**
     * 记录用户名和密码和用户列表
     *
     * @param username
     * @param password
     */
    protected void saveLoginUserConfig(String username, String password) {
        saveLoginUserConfig(context, username, password);
    }

    /**
     * 记录用户名和密码
     *
     * @param context
     * @param username
     * @param password
     */
    protected void saveLoginUserConfig(Context context, String username, String password) {
        SharedPreferences userSettings;
        SharedPreferences.Editor editor;
        userSettings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        editor = userSettings.edit();
        editor.putString("LoginUserName", username);
        editor.putString("LoginPassword", password);
        // commit writes at once, so the name and password are on disk before the user list is
        // updated.
        editor.commit();

        saveUserList(username);
    }

    private void saveUserList(String username) {
        SharedPreferences userSettings;
        SharedPreferences.Editor editor;

        userSettings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        editor = userSettings.edit();

        // Android says the set from getStringSet must not be changed, so it is copied before
        // adding; because it is a set, saving "a" when the list is already {"a","b"} leaves it
        // unchanged, while saving "c" makes it {"a","b","c"}.
        Set<String> users = userSettings.getStringSet("UserList", null);
        if (users == null) {
            users = new HashSet<>();
        } else {
            users = new HashSet<>(users);
        }
        users.add(username);
        editor.putStringSet("UserList", users);
        editor.commit();
    }

    protected Set<String> getUserList() {
        SharedPreferences userSettings = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        // Returns null, not an empty set, when no user was ever saved; callers must check for
        // null.
        return userSettings.getStringSet("UserList", null);
    }

    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller; the search covers only rootView, which is null before onCreateView.
        return (T) TextSizeUtil.findLayoutViewById(id, rootView);
    }

    public <T extends View> T findViewById(int id, View layout) {
        return (T) TextSizeUtil.findLayoutViewById(id, layout);
    }

    /**
     * 隐藏软件键盘
     */
    protected void hideSoft() {
        try {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null && manager.isActive()) {
                // getCurrentFocus() can be null when no view has focus; the resulting exception is
                // caught and printed, and the keyboard stays as it is.
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * activity是否在前台
     *
     * @param clsName 类名
     * @return
     */
    protected boolean isForeground(String clsName) {
        // A null or empty name gives false; otherwise it must equal the fully qualified class name
        // of the top activity, for example "com.base.MainActivity".
        if (TextUtils.isEmpty(clsName) || clsName == null) {
            return false;
        }
        String name = getClassName();
        if (null != name && clsName.equals(name)) {
            return true;
        }
        return false;
    }

    protected String getClassName() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is asked for; if the list is null or empty the method returns
        // null, which isForeground treats as not in the foreground.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti != null && rti.size() > 0) {
            String clsName = rti.get(0).topActivity.getClassName();
            return clsName;
        }
        return null;
    }

    /**
     * 应用是否在后台运行
     *
     * @param context
     * @return
     */
    protected boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Only the first process whose name equals the package name decides the result: true only
        // for IMPORTANCE_BACKGROUND, and false for every other importance level or when no process
        // matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                LogCat.xdLogI(String.format("App:%s", appProcess.processName));
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Toast
     *
     * @param msg
     */
    protected void showMsg(String msg) {
        // Uses the application context, so the toast does not depend on this fragment still being
        // attached.
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showMsg(int resid) {
        Toast.makeText(BaseApplication.getAppContext(), resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示等待
     */
    protected void showProgressDialog(CharSequence msg) {
        showProgressDialog(msg, false);
    }

    /**
     * 显示等待
     *
     * @param resid 资源文件ID
     */
    public void showProgressDialog(int resid) {
        showProgressDialog(getString(resid), false);
    }

    /**
     * 显示等待
     *
     * @param cancelable 是否可以取消
     */
    protected void showProgressDialog(CharSequence msg, boolean cancelable) {

        // A null message does nothing. The first call creates and shows a dialog with an empty
        // title; later calls only change the message and cancelable flag of the dialog already
        // held.
        if (msg != null) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, "", msg, false, cancelable);
            } else {
                progressDialog.setCancelable(cancelable);
                progressDialog.setMessage(msg);
            }
        }
    }

    /**
     * 取消等待
     */
    protected void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgressDialog creates a new dialog instead of updating the
            // dismissed one.
            progressDialog = null;
        }
    }

    /**
     * 返回指定的activity
     *
     * @param backActivity
     */
    protected void goBackToActivity(Class<?> backActivity) {
        Intent intent = new Intent(context, backActivity);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task before starting the
        // target, so it becomes the only screen and Back leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls) {
        // Each short overload fills the unused arguments with Common.INT_VALUE_DEF or null, so
        // only the extra it was given is put into the Intent.
        goActivity(cls, Common.INT_VALUE_DEF, null, null, null, null, null);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls, int putIntValue) {
        goActivity(cls, putIntValue, null, null, null, null, null);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls, int[] putIntValues) {
        goActivity(cls, Common.INT_VALUE_DEF, putIntValues, null, null, null, null);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls, String putStrValue) {
        goActivity(cls, Common.INT_VALUE_DEF, null, putStrValue, null, null, null);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls, String[] putStrValues) {
        goActivity(cls, Common.INT_VALUE_DEF, null, null, putStrValues, null, null);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls, Serializable putSerValue) {
        goActivity(cls, Common.INT_VALUE_DEF, null, null, null, putSerValue, null);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivity(Class<?> cls, Parcelable PutParValue) {
        goActivity(cls, Common.INT_VALUE_DEF, null, null, null, null, PutParValue);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     * @param putIntValue
     * @param putIntValues
     * @param putStrValue
     * @param putStrValues
     * @param putSerValue
     */
    protected void goActivity(Class<?> cls, int putIntValue, int[] putIntValues, String putStrValue, String[] putStrValues, Serializable putSerValue, Parcelable PutParValue) {
        // A request code of 0 makes the common method use plain startActivity.
        goActivityForResult(cls, putIntValue, putIntValues, putStrValue, putStrValues, putSerValue, PutParValue, 0);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivityForResult(Class<?> cls, int requestCode) {
        goActivityForResult(cls, Common.INT_VALUE_DEF, null, null, null, null, null, requestCode);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivityForResult(Class<?> cls, int putIntValue, int requestCode) {
        goActivityForResult(cls, putIntValue, null, null, null, null, null, requestCode);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivityForResult(Class<?> cls, int[] putIntValues, int requestCode) {
        goActivityForResult(cls, Common.INT_VALUE_DEF, putIntValues, null, null, null, null, requestCode);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivityForResult(Class<?> cls, String putStrValue, int requestCode) {
        goActivityForResult(cls, Common.INT_VALUE_DEF, null, putStrValue, null, null, null, requestCode);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivityForResult(Class<?> cls, String[] putStrValues, int requestCode) {
        goActivityForResult(cls, Common.INT_VALUE_DEF, null, null, putStrValues, null, null, requestCode);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivityForResult(Class<?> cls, Serializable putSerValue, int requestCode) {
        goActivityForResult(cls, Common.INT_VALUE_DEF, null, null, null, putSerValue, null, requestCode);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     */
    protected void goActivityForResult(Class<?> cls, Parcelable PutParValue, int requestCode) {
        goActivityForResult(cls, Common.INT_VALUE_DEF, null, null, null, null, PutParValue, requestCode);
    }

    /**
     * 跳转Activity
     *
     * @param cls
     * @param putIntValue
     * @param putIntValues
     * @param putStrValue
     * @param putStrValues
     * @param putSerValue
     */
    protected void goActivityForResult(Class<?> cls, int putIntValue, int[] putIntValues, String putStrValue, String[] putStrValues, Serializable putSerValue, Parcelable PutParValue, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        // An int equal to Common.INT_VALUE_DEF means no value and is not sent; the receiving
        // activity must read the keys exactly as written here, including "putParValue".
        if (putIntValue != Common.INT_VALUE_DEF) {
            intent.putExtra("putIntValue", putIntValue);
        }
        if (putIntValues != null) {
            intent.putExtra("putIntValues", putIntValues);
        }
        if (putStrValue != null) {
            intent.putExtra("putStrValue", putStrValue);
        }
        if (putStrValues != null) {
            intent.putExtra("putStrValues", putStrValues);
        }
        if (putSerValue != null) {
            intent.putExtra("putSerValue", putSerValue);
        }
        if (PutParValue != null) {
            intent.putExtra("putParValue", PutParValue);
        }
        // 0 means no result is wanted. Any other code, for example 5, goes to
        // startActivityForResult, and the reply arrives in this fragment's onActivityResult with
        // requestCode 5.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

}
