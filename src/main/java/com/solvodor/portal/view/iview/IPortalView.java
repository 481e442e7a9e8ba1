/*
 * Portal list contract: one callback with a success flag, a portal list and a message.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.Portal;

import java.util.ArrayList;

public interface IPortalView extends IBaseView {


    void onPortalResult(boolean result, ArrayList<Portal> portals, String msg);
}
