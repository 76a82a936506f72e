package com.syvevex.app.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syvevex.app.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Plain page opened from the login screens' mLoginRootSubmit; it takes no extras and returns
 * nothing.
 */
class Txt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txt)
        // The layout must contain R.id.topbar; otherwise the !! throws as the screen starts.
        findViewById<QMUITopBarLayout>(R.id.topbar)!!.addLeftBackImageButton().setOnClickListener { finish() }
    }
}
