/*
 * Collects free-text feedback and passes it on as the body of an email: tapping send builds a
 * mailto uri carrying the typed text, asks the system for an ACTION_SENDTO handler and then closes
 * this screen.
 */
package com.garleria.green

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

/**
 * Lets the user write feedback and hands it to a mail app.
 */
class FeedBackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_feed_back)

        val feedbackText: EditText = findViewById(R.id.feedback_et)
        val sendBtn: Button = findViewById(R.id.send_btn)

        sendBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uri.encode escapes spaces and reserved characters so the text stays one query
                // value; "Nice app" becomes "Nice%20app".
                val mailUri = Uri.parse("mailto:?body=" + Uri.encode(feedbackText.text.toString()))
                startActivity(Intent(Intent.ACTION_SENDTO, mailUri))
                finish()
            }

        })
    }
}
