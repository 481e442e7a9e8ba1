/* Part of the plain MuPDF stand-in (see MuPDFCore): the file picker's callback interface only. */
package com.artifex.mupdflib;

public class FilePicker {

    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
