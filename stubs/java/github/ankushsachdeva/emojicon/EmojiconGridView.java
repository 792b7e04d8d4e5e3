// Stand-in for the emojicon library's EmojiconGridView (github.ankushsachdeva.emojicon; no registry
// serves the library): the grid of emoji in the emoji keyboard popup, which reports the emoji clicked.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the emoji keyboard's grid from a fixed list of the 80 code points U+1F600 to U+1F64F,
 * each drawn as 28 sp text in auto-fit 48 dp columns. Tapping a cell hands that emoji's string to
 * the listener.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    EmojiconGridView(Context context, final OnEmojiconClickedListener listener) {
        super(context);
        setNumColumns(GridView.AUTO_FIT);
        setColumnWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics()));
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        final List<String> emoji = new ArrayList<String>();
        // The emoticons block of Unicode (U+1F600 to U+1F64F).
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emoji.add(new String(Character.toChars(codePoint)));
        }
        setAdapter(new ArrayAdapter<String>(context, 0, emoji) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                view.setText(getItem(position));
                return view;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onEmojiconClicked(new Emojicon(emoji.get(position)));
            }
        });
    }
}
