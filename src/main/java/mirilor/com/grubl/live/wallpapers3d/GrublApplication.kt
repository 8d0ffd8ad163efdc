package mirilor.com.grubl.live.wallpapers3d

import android.app.Application
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper

class GrublApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AssetsHelper.initialize(this)
    }
}
