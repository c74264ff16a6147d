/*
 * Shows a dialog for renaming the file behind the given Uri, with only the base name editable. The
 * extension is held aside while the user edits and appended again when OK is pressed. The new name
 * and the caller's position then go to the optional callback. Cancel or a touch outside just
 * dismisses the dialog.
 */
package com.xy.audio.convert.view

import ando.file.core.FileUtils
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog
import com.dylanc.longan.application
import com.google.android.material.button.MaterialButton
import com.xy.audio.convert.R

class RenameDialog(context: Context, private val uri: Uri, private val position: Int, private val callback: Callback? = null) : AppCompatDialog(context) {
	lateinit var txtok: MaterialButton
	lateinit var txtcancel: MaterialButton
	lateinit var editText: EditText
	lateinit var filename: String
	lateinit var ext: String
	lateinit var displayname: String
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_rename)
		setCanceledOnTouchOutside(true)
		window?.run {
			setDimAmount(0f)
			// The width is 80% of the screen width, so a 1080 px screen gives 864 px.
			attributes?.width = (application.resources.displayMetrics.widthPixels * 0.8).toInt()
		}

		editText = findViewById(R.id.edtname)!!
		txtcancel = findViewById(R.id.txtcancel)!!
		txtok = findViewById(R.id.txtok)!!

		filename = FileUtils.getFileNameFromUri(uri).orEmpty()
		ext = FileUtils.getExtensionFull(filename)
		// Strips the extension from the edit text; rename() appends it back.
		displayname = filename.removeSuffix(ext)
		editText.setText(displayname)
		editText.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

			override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

			override fun afterTextChanged(p0: Editable?) {
				// Once the text is edited, OK is enabled only while the field holds text.
				txtok.isEnabled = p0.toString().isNotEmpty()
			}
		})
		txtok.setOnClickListener {
			rename()
			dismiss()
		}
		txtcancel.setOnClickListener {
			dismiss()
		}
	}

	fun rename() {
		// An empty field yields an empty name rather than the bare extension.
		val newName = if (editText.text.isNotEmpty()) {
			editText.text.toString() + ext
		} else {
			""
		}
		// With no callback the new name is simply discarded.
		callback?.complete(newName, position)
	}

	interface Callback {
		fun complete(rename: String, position: Int)
	}

}
