/*
 * Gives screens a fixed setup sequence tied to setContentView and registers them with
 * ActivityStack for their lifetime; subclasses override only the hooks they need.
 */
package com.talrovan.writer.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.talrovan.writer.util.ActivityStack

/**
 * Base of every screen. setContentView runs the screen's hooks once its layout is set; each screen
 * stays on ActivityStack from its creation until it finishes.
 */
open class BaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.pushActivity(this)
    }

    override fun setContentView(layoutResID: Int) {
        // The hooks run after the layout is set, so they can find their views. They run in the
        // order initView, loadChapter, bindContentListeners, initData, and run again on every
        // setContentView call.
        super.setContentView(layoutResID)
        initView()
        loadChapter()
        bindContentListeners()
        initData()
    }

    override fun finish() {
        ActivityStack.removeActivity(this)
        super.finish()
    }

    open fun initView() {}

    open fun loadChapter() {}

    open fun bindContentListeners() {}

    open fun initData() {}

    /**
     * Nothing is cached here: each call does a fresh findViewById.
     */
    open fun findViewCached(id: Int): View? = findViewById(id)

    open fun clearViewCache() {}
}
