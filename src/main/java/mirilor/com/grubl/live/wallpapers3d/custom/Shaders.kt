package mirilor.com.grubl.live.wallpapers3d.custom

/**
 * GLSL ES 2.0 sources of ParallaxWallpaperRenderer's programs. Each uses every attribute and
 * uniform that the renderer looks up, since an unused one would have no location.
 */
object Shaders {
    /** Places a textured quad with the layer's MVP matrix. */
    const val simpleVertexShader = """
        uniform mat4 uMVPMatrix;
        attribute vec4 aPosition;
        attribute vec2 aTextureCoord;
        varying vec2 vTextureCoord;
        void main() {
            gl_Position = uMVPMatrix * aPosition;
            vTextureCoord = aTextureCoord;
        }
    """

    /**
     * GLSL ES 2.0 fragment shaders have no default float precision, so one is declared.
     */
    const val simpleFragmentShader = """
        precision mediump float;
        varying vec2 vTextureCoord;
        uniform sampler2D sTexture;
        void main() {
            gl_FragColor = texture2D(sTexture, vTextureCoord);
        }
    """

    /**
     * With mGyro (0.02, 0), a pixel of depth 1 samples 0.02 to the side, depth 0.5 samples 0.01,
     * and depth 0 stays put.
     */
    const val vertexShader4D = simpleVertexShader

    /** The mask (fTexture) gives each pixel's depth: brighter pixels follow the tilt (mGyro) further. */
    const val fragmentShader4D = """
        precision mediump float;
        varying vec2 vTextureCoord;
        uniform sampler2D sTexture;
        uniform sampler2D fTexture;
        uniform vec2 mGyro;
        void main() {
            float depth = texture2D(fTexture, vTextureCoord).r;
            gl_FragColor = texture2D(sTexture, vTextureCoord + mGyro * depth);
        }
    """

    /**
     * The video program places its quad the same way; only its sampler type differs.
     */
    const val mVertexShaderVid = simpleVertexShader

    /** Samples the video frame, which arrives as an external OES texture. */
    const val mFragmentShaderVid = """
        #extension GL_OES_EGL_image_external : require
        precision mediump float;
        varying vec2 vTextureCoord;
        uniform samplerExternalOES sTexture;
        void main() {
            gl_FragColor = texture2D(sTexture, vTextureCoord);
        }
    """
}
