/*
 * Declares the callback that receives a category item once one is selected.
 */
package mirilor.com.grubl.live.wallpapers3d.ringtones;

import mirilor.com.grubl.live.wallpapers3d.data.CatItem;

public interface CatItemListener {

    void onCatItemSelected(CatItem catItem);

}
