package com.solvodor.common.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 用于处理有关从相册获取文件路径问题
 */
public class GalleryUtils {

    /**
     * 根据 Intent  获取选择返回的文件字符信息
     * @param context
     * @param intent
     * @return
     */
    public static String getRealPathFromIntent(Context context, Intent intent) {
        // 根据版本号, 分别获取Path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // From Android 10 (Q) on, a media document (the system picker's) is looked up by its id
            // in the media store; any other URI is asked for its _data column.
            return getRealPathFromUriAbove29(context, intent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            return getRealPathFromUri19to29(context, intent.getData());

        } else {

            return getRealPathFromUriBelow19(context, intent.getData());
        }
    }

    /**
     * 根据 uri 获取
     * @param context
     * @param uri
     * @return
     */
    public static String getRealPathFromUri(Context context, Uri uri) {

        // 根据版本号, 分别获取Path
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // On Q and above, a media document is looked up by its id; any other URI is queried as-is.
            return isMediaDocument(uri) ? getRealPathFromUri19to29(context, uri) : getDataColumn(context, uri, null, null);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            return getRealPathFromUri19to29(context, uri);

        } else {

            return getRealPathFromUriBelow19(context, uri);
        }
    }


    /**
     * 根据uri获取文件路径字符串
     * android 4.4 之前, 先前路径获取方式
     * @param context 上下文
     * @param uri     文件路径
     * @return 文件字符路径  Path
     */
    private static String getRealPathFromUriBelow19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }


    /**
     * 根据uri获取文件路径字符串
     * android 4.4 及以上, 后期路径获取方式
     * android 10 及以上 只用于媒体文档
     * @param context 上下文
     * @param uri     文件路径
     * @return 文件字符路径  Path
     */
    private static String getRealPathFromUri19to29(Context context, Uri uri) {
        String filePath = null;

        // 4.4 (api19)之后
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // 使用':'分割
                String id = docId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                // Always queries the Images table, so a video or audio document ID is looked up
                // among images.
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);

            } else if (isDownloadsDocument(uri)) {
                // Long.valueOf throws NumberFormatException when the download document ID is not
                // numeric.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                filePath = getDataColumn(context, contentUri, null, null);
            }

        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 uri

            filePath = getDataColumn(context, uri, null, null);

        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径

            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * android 10 以上, 后期路径获取方式
     * @param context 上下文
     * @param intent  选择返回的 Intent
     * @return 文件字符路径  Path
     */
    private static String getRealPathFromUriAbove29(Context context, Intent intent) {
        // 获取文件路径字符串
        return getRealPathFromUri(context, intent.getData());
    }

    /**
     * Returns the first row's _data column, or null when there is no row or the query throws. The
     * cursor is always closed.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";   // MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 是否为媒体文件类型
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 是否为下载文件类型
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

}
