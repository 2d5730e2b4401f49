package com.cj.android.cronos.utils;

import android.graphics.Shader;
import android.text.TextPaint;
import android.widget.Button;
import android.widget.TextView;

public class CNTextStyleUtil {

    /**
     * 텍스트 View를 BOLD 설정한다.
     * 
     * @param v
     */
    public static void setBold(TextView v) {
        CNBoldUtil.setBold(v);
    }

    /**
     * 버튼 View를 BOLD 설정한다.
     * 
     * @param v
     */
    public static void setBold(Button v) {
        CNBoldUtil.setBold(v);
    }

    /**
     * 텍스트에 쉐이더 스타일 설정한다. 
     * 
     * @param tv
     * @param shader
     */
    public static void setShaderStyle(TextView tv, Shader shader) {
        // The shader goes on the view's own TextPaint, so every later draw of this view uses it.
        // Passing null clears it.
        TextPaint tp = tv.getPaint();
        tp.setShader(shader);
    }

    /**
     * 버튼에 쉐이더 스타일 설정한다. 
     * 
     * @param button
     * @param shader
     */
    public static void setShaderStyle(Button button, Shader shader) {
        TextPaint tp = button.getPaint();
        tp.setShader(shader);
    }
}
