/*
 * Draws a round icon: a black circle backdrop, the icon drawable through UIObject, and the shared
 * border image. On top of these it can add a dim disabled overlay, a pulsing highlight and a short
 * yellow text in a corner. initUIIcons loads the static highlight texture and fonts those overlays
 * use, so it has to run before any highlighted or text-bearing icon renders.
 */
package game.spacewar.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.spacewar.engine.renderers.PWGraphics;

public class UIIcon extends UIObject {

    public static final Color COLOR_DISABLED = new Color(0, 0, 0, 0.6f);

    /**
     * Short corner text such as a hotkey; when it is null, no text is drawn.
     */
    String extra=null;
    boolean highlight=false;
    /**
     * highlightTimer moves between 0 and HIGHLIGHT_TIME by highlightDelta on each render call and
     * sets the highlight alpha.
     */
    int highlightTimer=0;
    int highlightDelta=1;
    public static int HIGHLIGHT_TIME=85;

    static Texture UIButton;
    static Texture UIButtonActiveHighlight;
    static BitmapFont medFont;
    static BitmapFont medFont_little;
    static BitmapFont medFont_big;

    public UIIcon(Rectangle bounds, Texture texture) {
        super(bounds, new TextureRegionDrawable(new TextureRegion(texture)));
    }

    public static void initUIIcons(){
        UIButtonActiveHighlight = new Texture("game/spacewar/engine/ui/button3ActiveHighlight.png");
        UIButtonActiveHighlight.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        medFont_little = new BitmapFont(Gdx.files.internal("fnt/fgmc16.fnt"),Gdx.files.internal("fnt/fgmc16.png"), false);
        medFont_big = new BitmapFont(Gdx.files.internal("fnt/fgmc32.fnt"), Gdx.files.internal("fnt/fgmc32.png"), false);

        // The font size is fixed when this runs, so a later change of PWUI.wantsBigText has no
        // effect until this runs again.
        medFont = medFont_little;

        if(PWUI.wantsBigText) {
            medFont = medFont_big;
        }
    }

    @Override
    public void render(PWGraphics g) {
        g.getShapeRenderer().setColor(Color.BLACK);
        g.fillCircle(bounds.getX() + bounds.getWidth()/2, bounds.getY() + bounds.getHeight()/2, bounds.getWidth());
        super.render(g);
        g.drawImage(PWImages.iconBorder, bounds.getX(),bounds.getY(),bounds.getX()+bounds.getWidth(),bounds.getY()+bounds.getHeight(), Color.WHITE);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        if(!enabled) {
            g.getShapeRenderer().setColor(COLOR_DISABLED);
            g.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
            // The dim overlay is sized by PWUI.iconSize, not by the bounds.
            g.getShapeRenderer().ellipse(bounds.getX(), bounds.getY(), PWUI.iconSize, PWUI.iconSize);
            g.getShapeRenderer().end();
        }else if(highlight){
            highlightTimer+=highlightDelta;
            // One step per render call, not per elapsed time: alpha rises from 0 to 1 over 85
            // frames and falls back, a 170-frame cycle.
            if (highlightTimer >= HIGHLIGHT_TIME) {
                highlightDelta=-1;
            } else if (highlightTimer <=0) {
                highlightDelta=1;
            }
            g.getSpriteBatch().setColor(new Color(1, 1, 1, ((float) highlightTimer)/(HIGHLIGHT_TIME)));
            g.getSpriteBatch().begin();
            g.getSpriteBatch().draw(UIButtonActiveHighlight, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            g.getSpriteBatch().end();
            g.getSpriteBatch().setColor(Color.WHITE);
        }
        if (this.extra != null) {
            // The text is centred in a square of side width/3 at the right edge; e.g. a width of
            // 48 gives a 16-wide square starting 32 past bounds.x.
            float size = bounds.getWidth();
            float hotKeySize = size / 3;
            g.setFont(medFont);
            g.getFont().setColor(Color.YELLOW);
            g.getSpriteBatch().begin();
            g.getFont().draw(g.getSpriteBatch(), extra,
                    bounds.getX() + size - hotKeySize + (hotKeySize - g.getTextWidth(medFont, extra)) / 2,
                    bounds.getY() + (hotKeySize + g.getTextHeight(medFont, extra)) / 2);
            g.getSpriteBatch().end();
        }
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
