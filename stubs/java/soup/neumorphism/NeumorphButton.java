// Stand-in for soup.neumorphism.NeumorphButton (the neumorphism library is not served by the
// registries): a plain button that keeps the shadow colours it is given.
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class NeumorphButton extends AppCompatButton {
    public int shadowColorLight;
    public int shadowColorDark;

    public NeumorphButton(Context context) {
        super(context);
    }

    public NeumorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowColorLight(int color) {
        shadowColorLight = color;
    }

    public void setShadowColorDark(int color) {
        shadowColorDark = color;
    }
}
