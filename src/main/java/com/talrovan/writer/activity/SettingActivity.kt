/*
 * Settings screen whose logout clears the stored user, ends the screens tracked by ActivityStack
 * and opens the login screen.
 */
package com.talrovan.writer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talrovan.writer.R
import com.talrovan.writer.log.LogReporter
import com.talrovan.writer.util.ActivityStack
import com.talrovan.writer.util.UserManager

/**
 * Settings: log out back to the login screen.
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView triggers initView through BaseActivity.
        setContentView(R.layout.act_setting)
    }

    override fun initView() {
        findViewById<View>(R.id.setting_back).setOnClickListener { finish() }
        findViewById<View>(R.id.setting_logout).setOnClickListener {
            LogReporter.reportPage(LogReporter.SET_EVENT, LogReporter.SET_CLICK_EVENT)
            // The user data is cleared first, then the tracked screens are finished, then login is
            // started from this screen's context.
            UserManager.INSTANCE.clearUserInfo()
            ActivityStack.finishAll()
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }
}
