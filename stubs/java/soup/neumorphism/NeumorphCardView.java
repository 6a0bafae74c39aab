// Stand-in for soup.neumorphism.NeumorphCardView (the neumorphism library is not served by the
// registries): a plain frame that keeps the shadow colours it is given.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NeumorphCardView extends FrameLayout {
    public int shadowColorLight;
    public int shadowColorDark;

    public NeumorphCardView(Context context) {
        super(context);
    }

    public NeumorphCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowColorLight(int color) {
        shadowColorLight = color;
    }

    public void setShadowColorDark(int color) {
        shadowColorDark = color;
    }
}
