package mirilor.com.grubl.live.wallpapers3d

import android.app.Application
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade

class GrublApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        PremiumHelperFacade.initPremiumHelper(this)
        AssetsHelper.initialize(this)
    }
}
