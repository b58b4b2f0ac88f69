// Stand-in for Android-skin-support (skin.support, not served here): a skin strategy whose skin packages are files; getSkinPath names the file of a skin.
package skin.support.load;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import skin.support.SkinCompatManager;

public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {

    protected abstract String getSkinPath(Context context, String skinName);

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? path : null;
    }
}
