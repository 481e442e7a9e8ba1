/*
 * Test screen callbacks for light app list and App003 results, each with a request code, a what
 * value and a message.
 */
package com.solvodor.portal.view.iview;

public interface ITest100View extends IBaseView {


    void onGetLightAppListResult(int requestCode, int what, String msg);

    void onApp003Result(int requestCode, int what, String msg);



}
