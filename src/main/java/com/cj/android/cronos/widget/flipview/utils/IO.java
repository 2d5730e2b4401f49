/*
 * Static helpers that read a stream or reader fully into bytes, text or a bitmap, and close a
 * stream quietly. Each read method consumes its input to the end and closes it in a finally block
 * through close. It logs a failure instead of throwing, so the caller sees null rather than an
 * exception. readString(InputStream) decodes as UTF-8 and passes on to readString(Reader).
 * readBitmap(AssetManager, String) opens an asset and passes it to readBitmap(InputStream), which
 * closes it.
 */
package com.cj.android.cronos.widget.flipview.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cj.android.cronos.log.CNCronosLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * 入出力のユーティリティクラス。
 */
public class IO {

    /**
     * 空のバイト配列インスタンス。
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * UTF-8文字セットインスタンス。
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Private so the class is used only through its static members.
     */
    private IO() {
    }

    /**
     * 入出力オブジェクトのクローズ処理を行う。
     *
     * @param closeable 入出力オブジェクト。
     */
    public static void close(final Closeable closeable) {
        // Null is ignored, so callers may pass a stream that was never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // An IOException on close is logged and swallowed; the caller is not told.
                CNCronosLog.e(e.getMessage());
            }
        }
    }

    /**
     * 指定した入力ストリームからデータを読み取る。
     *
     * @param input 入力ストリーム。
     * @return 読み取ったデータ、読み取りに失敗した場合は<code>null</code>。
     */
    public static byte[] readData(final InputStream input) {
        // Stays null for null input or a read error; an empty stream gives an empty array, not
        // null.
        byte[] data = null;

        if (input != null) {
            final ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];

            try {
                // read returns -1 at end of stream, and only the first len bytes of buf are valid
                // each round; a 2500-byte stream arrives as 1024, 1024 and 452.
                for (int len = 0; (len = input.read(buf)) != -1; ) {
                    output.write(buf, 0, len);
                }

                data = output.toByteArray();
            } catch (IOException e) {
                CNCronosLog.e(e.getMessage());
            } finally {
                // The input is closed even on success, so the caller must not reuse the stream.
                close(input);
            }
        }

        return data;
    }

    /**
     * 指定した入力ストリームから文字列を読み取る。
     *
     * @param input 入力ストリーム。
     * @return 読み取った文字列、読み取りに失敗した場合は<code>null</code>。
     */
    public static String readString(final InputStream input) {
        // Wrapping the stream fixes the charset to UTF-8 instead of the platform default; closing
        // the reader later also closes the wrapped stream.
        return input == null ? null : readString(new InputStreamReader(input, UTF_8));
    }

    /**
     * 指定したリーダーから文字列を読み取る。
     *
     * @param reader リーダー。
     * @return 読み取った文字列、読み取りに失敗した場合は<code>null</code>。
     */
    public static String readString(final Reader reader) {
        String text = null;

        if (reader != null) {
            final StringBuilder builder = new StringBuilder();

            char[] buf = new char[1024];

            try {
                // Same chunked loop as readData, but counted in chars; an empty reader yields an
                // empty string, not null.
                for (int len = 0; (len = reader.read(buf)) != -1; ) {
                    builder.append(buf, 0, len);
                }

                text = builder.toString();
            } catch (IOException e) {
                CNCronosLog.e(e.getMessage());
            } finally {
                close(reader);
            }
        }

        return text;
    }

    /**
     * 指定した入力ストリームからイメージを読み取る。
     *
     * @param input 入力ストリーム。
     * @return 読み取ったイメージ、読み取りに失敗した場合は<code>null</code>。
     */
    public static Bitmap readBitmap(final InputStream input) {
        Bitmap bitmap = null;

        if (input != null) {
            try {
                // decodeStream returns null for data it cannot decode, so a null result can occur
                // without any exception being caught.
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                CNCronosLog.e(e.getMessage());
            } finally {
                close(input);
            }
        }

        return bitmap;
    }

    /**
     * 指定したAssetsフォルダにあるイメージを読み取る。
     *
     * @param assets AssetManagerインスタンス。
     * @param fileName ファイル名称。
     * @return 読み取ったイメージ、読み取りに失敗した場合は<code>null</code>。
     */
    public static Bitmap readBitmap(final AssetManager assets, final String fileName) {
        Bitmap bitmap = null;
        try {
            // If open fails, the catch below returns null; if it succeeds, readBitmap owns the
            // stream and closes it.
            final InputStream input = assets.open(fileName);
            bitmap = readBitmap(input);

        } catch (final IOException e) {
            CNCronosLog.e(e.getMessage());
        }

        return bitmap;
    }
}
