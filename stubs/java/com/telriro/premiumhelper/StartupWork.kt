// Stand-in for the ads-and-premium SDK's start-up work description (not served): it carries the tag
// that the start-up logs under.
package j0

class f_2 {
    var tag = ""
        private set

    fun a(tag: String) {
        this.tag = tag
    }
}
