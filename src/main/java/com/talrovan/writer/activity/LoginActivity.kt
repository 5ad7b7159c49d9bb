/*
 * Runs a phone-and-password login screen. Text watchers on the two input fields dim or brighten
 * the login button as both fields gain or lose non-blank text. Clicking login validates the input
 * and hands the credentials to UserManager together with loginCallBack. A successful login stores
 * the token, user id and account in default shared preferences and opens HomeActivity. Failed
 * logins are counted so that repeated failures change the error message, and all messages share
 * one error TextView.
 */
package com.talrovan.writer.activity

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrovan.writer.R
import com.talrovan.writer.R.id as ViewIds
import com.talrovan.writer.log.LogReporter
import com.talrovan.writer.request.bean.LoginResp
import com.talrovan.writer.util.Constants
import com.talrovan.writer.util.DeviceUtil
import com.talrovan.writer.util.NetworkUtils
import com.talrovan.writer.util.PreferenceHelper
import com.talrovan.writer.util.UserManager
import com.talrovan.writer.weidgt.HWEditText

class LoginActivity : BaseActivity() {

    /**
     * Lazy, so applicationContext is first read on use, after the activity is attached, rather
     * than at construction.
     */
    private val spUtils: PreferenceHelper by lazy {
        PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(applicationContext))
    }

    /**
     * Set by the account field's watcher and read by both watchers. True only while the field's
     * latest text is non-blank.
     */
    private var isAccountChanged: Boolean = false
    private var isPasswordChanged: Boolean = false

    /**
     * Counts failed login callbacks on this screen and decides which failure message is shown.
     */
    private var loginCount: Int = 0

    /**
     * True while the password is masked; the eye icon's click handler flips it after each toggle.
     */
    private var hidePassword: Boolean = true

    private var defaultName = "13000000000"
    private var defaultPassWord = "YOUR_PASSWORD"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)

        val loginBtn = findViewById<TextView>(ViewIds.btn_login)
        // Alpha only changes how the button looks. The click handler below runs its own validation
        // either way.
        loginBtn.alpha = 0.5f

        loginCount = 0

        addEditListener()

        findViewById<TextView>(ViewIds.btn_login).setOnClickListener {
            LogReporter.reportPage(LogReporter.LOGON_EVENT, LogReporter.PASSWORD_LOGIN_EVENT)
            val phoneNum = findViewById<HWEditText>(ViewIds.edit_account).text.toString()
            val passW = findViewById<HWEditText>(ViewIds.edit_password).text.toString()

            // Checks run in order and only the first failure is shown: network, then phone format,
            // then empty password. A password of only spaces passes the last check.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showError("连接失败，请检查你的网络后重试")
            } else if (!DeviceUtil.isMobileNumber(phoneNum)) {
                showError("请输入正确的手机号码")
            } else if ("" == passW) {
                showError("请输入您的密码")
            } else {
                hideError()
                // The result comes back through loginCallBack; hideError has already cleared any
                // earlier message.
                UserManager.INSTANCE.initLogin(phoneNum, passW, loginCallBack)
            }
        }

        findViewById<ImageView>(ViewIds.password_show).setOnClickListener {
            if (hidePassword) {
                findViewById<ImageView>(ViewIds.password_show).setBackgroundResource(R.drawable.login_icon_eye_open)
                findViewById<HWEditText>(ViewIds.edit_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(ViewIds.password_show).setBackgroundResource(R.drawable.login_icon_eye)
                findViewById<HWEditText>(ViewIds.edit_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            findViewById<HWEditText>(ViewIds.edit_password).setSelection(findViewById<HWEditText>(ViewIds.edit_password).text.toString().length)
            hidePassword = !hidePassword
        }
    }

    private fun addEditListener() {
        findViewById<HWEditText>(ViewIds.edit_account).addTextChangedListener(object : TextWatcher {
            // Runs after both other callbacks, so it sees the updated flags. For example, a valid
            // account with a password of only spaces leaves isPasswordChanged false, so the alpha
            // stays 0.5.
            override fun afterTextChanged(p0: Editable?) {
                val loginBtn = findViewById<TextView>(ViewIds.btn_login)
                loginBtn.alpha = if (isAccountChanged && isPasswordChanged) 1.0f else 0.5f
            }

            // Clears the flag before each edit, so deleting the text down to nothing leaves it
            // false.
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                isAccountChanged = false
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val buffer = p0.toString()
                if (buffer.trim() != "") {
                    isAccountChanged = true
                }
            }
        })

        findViewById<HWEditText>(ViewIds.edit_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val loginBtn = findViewById<TextView>(ViewIds.btn_login)
                loginBtn.alpha = if (isAccountChanged && isPasswordChanged) 1.0f else 0.5f
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                isPasswordChanged = false
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val buffer = p0.toString()
                if (buffer.trim() != "") {
                    isPasswordChanged = true
                }
            }
        })
    }

    override fun initData() {}

    override fun initView() {}


    /**
     * Initialized when the activity is constructed, even though it is declared after onCreate. On
     * success it saves the account as currently typed in the field, not the value that was
     * submitted.
     */
    private var loginCallBack: ((isSuccess: Boolean, loginResp: LoginResp) -> Unit)? = { isSuccess: Boolean, loginResp: LoginResp ->
        if (isSuccess) {
            spUtils.putString(Constants.LOGIN_TOKEN, loginResp.model.token)
            spUtils.putString(Constants.U_ID, loginResp.model.user.id)
            spUtils.putString(Constants.USER_NAME, findViewById<HWEditText>(ViewIds.edit_account).text.toString())
            UserManager.INSTANCE.saveUserInfo(loginResp.model)

            startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
        } else {
            // Trace: the first three failures raise loginCount to 1, 2 and 3 and show the retry
            // message. From the fourth failure on, the count stays at 3 and the other message is
            // shown instead.
            if (loginCount >= 3) {
                showError("忘记密码，请前往pc端进行修改")
            } else {
                loginCount++
                showError("密码错误，请重新输入")
            }
        }
    }

    /**
     * A single TextView holds every error, so each call replaces the previous message.
     */
    private fun showError(errorText: String) {
        findViewById<TextView>(ViewIds.error_remain).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.error_remain).text = errorText
    }

    private fun hideError() {
        findViewById<TextView>(ViewIds.error_remain).visibility = View.GONE
    }

}
