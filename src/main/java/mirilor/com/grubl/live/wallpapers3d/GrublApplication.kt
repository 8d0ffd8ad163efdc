package mirilor.com.grubl.live.wallpapers3d

import android.app.Application
import com.google.firebase.FirebaseApp
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade

class GrublApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        PremiumHelperFacade.initPremiumHelper(this)
        AssetsHelper.initialize(this)
    }
}
