/*
 * Reads a whole text file into a String, guessing its encoding with UniversalDetector before
 * decoding. The file is read twice: once as raw bytes to feed the detector, then again through a
 * reader in the chosen charset. A missing file or an I/O error is logged and yields an empty
 * string.
 */
package com.artifex.mupdflib;

import com.solvodor.common.log.NTLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

public class ReadTxt {
  public static String readTxtFile(String filePath) {
    File file = new File(filePath);
    if (file.exists() && file.isFile()) {
      byte[] buff = new byte[4096];
      FileInputStream inputStream = null;
      InputStreamReader input = null;
      BufferedReader bufRead = null;
      String detectedCharset = null;

      UniversalDetector detector = new UniversalDetector(null);
      try {
        inputStream = new FileInputStream(file);
        int len;
        // Feeds 4096-byte chunks until end of file or until the detector is confident, so a large
        // file may be only partly scanned.
        while ((len = inputStream.read(buff)) > 0
                && !detector.isDone()) {
          detector.handleData(buff, 0, len);
        }
        detector.dataEnd();
        detectedCharset = detector.getDetectedCharset();
        detector.reset();
        inputStream.close();
        // Detection consumed part of the stream, so a fresh stream lets decoding start from the
        // first byte.
        inputStream = new FileInputStream(file);
        if (detectedCharset != null) {
          if (detectedCharset.equalsIgnoreCase("utf-8")) {
            input = new InputStreamReader(inputStream, "utf-8");
          } else if (detectedCharset.equalsIgnoreCase("unicode")) {
            input = new InputStreamReader(inputStream, "unicode");
          } else if (detectedCharset.equalsIgnoreCase("utf-16be")) {
            input = new InputStreamReader(inputStream, "utf-16be");
          } else if (detectedCharset.equalsIgnoreCase("utf-16le")) {
            input = new InputStreamReader(inputStream, "utf-16le");
          } else {
            // A name that Charset.isSupported rejects falls back to gbk; a null detection result
            // uses the platform default charset.
            input = new InputStreamReader(inputStream,
                    Charset.isSupported(detectedCharset) ? detectedCharset : "gbk");
          }
        } else {
          input = new InputStreamReader(inputStream);
        }
        bufRead = new BufferedReader(input);
        String str = "";
        StringBuffer total = new StringBuffer(str);
        while ((str = bufRead.readLine()) != null) {
          // readLine strips each line terminator, so every line, the last included, ends in a
          // single "\n": "a\r\nb" becomes "a\nb\n".
          total.append(str + "\n");
        }
        // Re-encodes with the platform default charset and decodes as UTF-8, which yields the same
        // text whenever that default is UTF-8.
        return new String(total.toString().getBytes(), "utf-8");
      } catch (FileNotFoundException e) {
        NTLog.e("ReadTxtFile", e.getMessage(), e);
      } catch (IOException e) {
        NTLog.e("ReadTxtFile", e.getMessage(), e);
      } finally {
        try {
          if (inputStream != null) {
            inputStream.close();
          }
          if (input != null) {
            input.close();
          }
          if (bufRead != null) {
            bufRead.close();
          }
        } catch (IOException e) {
          NTLog.e("ReadTxtFile", e.getMessage(), e);
        }
      }
    } else {
      NTLog.e("ReadTxtFile", "The File doesn't not exist.");
    }
    return "";
  }
}
