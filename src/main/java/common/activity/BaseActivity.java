package common.activity;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * An activity started with one item in its Intent.
 */
public class BaseActivity<T extends Serializable> extends Activity {
    public static final String ITEM_KEY = "item";

    private T base;

    /**
     * Read lazily, so it can be called before super.onCreate.
     */
    @SuppressWarnings("unchecked")
    public T getBase() {
        if (base == null) {
            base = (T) getIntent().getSerializableExtra(ITEM_KEY);
        }
        return base;
    }

    public void startActivity(Class<? extends Activity> target, T item) {
        startActivity(new Intent(this, target).putExtra(ITEM_KEY, item));
    }
}
