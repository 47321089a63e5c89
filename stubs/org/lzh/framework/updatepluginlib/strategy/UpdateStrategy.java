// Stand-in for the update plugin's strategy (see UpdateBuilder). isShowDownloadDialog is asked by no
// one here: the app answers false, and the download runs without a dialog.
package org.lzh.framework.updatepluginlib.strategy;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateStrategy {

    boolean isShowUpdateDialog(Update update);

    boolean isAutoInstall();

    boolean isShowDownloadDialog();
}
