/*
 * Builds view intents for files. The MIME type comes from the file's extension, and the file
 * becomes a content URI under the authority "<package>.documents" with read permission granted.
 * The intent is returned only if some activity can handle it.
 */
package com.solvodor.element.documents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Intents that open a document in another app (NTDocumentsPlugin, for the formats it doesn't show
 * itself), typed by the file's extension and handed over through the app's FileProvider
 * (res/xml/document_paths.xml: the app's files and shared storage); null when no app on the device
 * opens that type.
 */
public final class DocumentIntents {

    private DocumentIntents() {
    }

    /** For a file in the app's own files. */
    public static Intent createIntent(Context context, File file) {
        return createIntent(context, file, new Intent());
    }

    /** Fills the given intent to view the file. */
    public static Intent createIntent(Context context, File file, Intent intent) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased: "Report.PDF" gives "pdf". A name with no
        // dot uses the whole name, since lastIndexOf gives -1 and substring then starts at 0.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".documents", file);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }
}
