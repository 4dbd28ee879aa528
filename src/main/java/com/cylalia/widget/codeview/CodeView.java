/*
 * Holds up to six typed characters in a StringBuilder and draws six equal boxes across its width,
 * with a filled dot in each box that holds a character. input and delete are package-private, and
 * KeyboardView drives them. Each change is redrawn and reported, while clear empties the code
 * without telling the listener.
 */
package com.cylalia.widget.codeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Six boxes for a six-digit password typed on a KeyboardView; each digit typed shows as a dot.
 * The listener hears every change and, at the sixth digit, the whole code.
 */
public class CodeView extends View {

    private static final int LENGTH = 6;

    private final StringBuilder code = new StringBuilder();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CodeInputListener listener;

    public interface CodeInputListener {
        void onCodeChanged(String value);

        void onCodeComplete(String value);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFFCCCCCC);
        dotPaint.setColor(0xFF333333);
    }

    public void setListener(CodeInputListener listener) {
        this.listener = listener;
    }

    void input(String digit) {
        // A seventh key press is ignored, so onCodeComplete fires once per filling; after a delete
        // it can fire again at the sixth character.
        if (code.length() >= LENGTH) {
            return;
        }
        code.append(digit);
        invalidate();
        if (listener != null) {
            listener.onCodeChanged(code.toString());
            // For the sixth digit, onCodeChanged is always called before onCodeComplete.
            if (code.length() == LENGTH) {
                listener.onCodeComplete(code.toString());
            }
        }
    }

    void delete() {
        // Deleting from an empty code does nothing and reports nothing.
        if (code.length() == 0) {
            return;
        }
        code.deleteCharAt(code.length() - 1);
        invalidate();
        if (listener != null) {
            listener.onCodeChanged(code.toString());
        }
    }

    public void clear() {
        code.setLength(0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height defaults to one box width so the boxes are square, e.g. a 600 px width asks
        // for 100 px, within what the parent allows.
        setMeasuredDimension(width, resolveSize(width / LENGTH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / LENGTH;
        float inset = borderPaint.getStrokeWidth() / 2;
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * boxWidth + inset, inset, (i + 1) * boxWidth - inset, getHeight() - inset, borderPaint);
            if (i < code.length()) {
                // The dot's radius is an eighth of the box's smaller side, and the dot is centred
                // in the box.
                canvas.drawCircle(i * boxWidth + boxWidth / 2, getHeight() / 2f, Math.min(boxWidth, getHeight()) / 8, dotPaint);
            }
        }
    }
}
