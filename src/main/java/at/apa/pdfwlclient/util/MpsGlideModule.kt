/*
 * Configures Glide for the app so that only error-level messages are logged, before the base
 * class's options are applied.
 */
package at.apa.pdfwlclient.util

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule

/**
 * Restricts Glide's logging to errors
 */
class MpsGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setLogLevel(Log.ERROR)
        super.applyOptions(context, builder)
    }
}
