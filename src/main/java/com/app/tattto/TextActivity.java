/*
 * Lets the user style a preview TextView (text, font, style, size, alpha, colour or two-colour
 * gradient, shadow and glow) and saves it as a PNG whose path goes back to the caller. onCreate
 * sets the layout, then initViews wires the sliders, font list, style radios, colour frames and
 * tab buttons to the preview, then loadAds builds the banner and the interstitial. Style values
 * live in fields so that handlers which rebuild the paint or the shadow layer can apply them
 * again. Done finishes with RESULT_OK and the path under "image". Cancel, or any failure while
 * saving, finishes with RESULT_CANCELED. Some tool taps may also show an interstitial, gated by a
 * shared counter.
 */
package com.app.tattto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.colorpicker.ColorPickerDialog;
import com.app.tattto.list.AppListAdapter;
import com.app.tattto.list.FontItem;
import com.app.tattto.media.FontLoader;
import com.app.tattto.media.ImageUtils;
import com.app.tattto.media.LogUtil;
import com.bahubalitattoo.bahubali.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.Slider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;
import views.HorizontalListView;

public class TextActivity extends BaseActivity {

    private LinearLayout editButton;
    private LinearLayout textSizeButton;
    private LinearLayout textStyleButton;
    private LinearLayout effectButton;
    private LinearLayout textColorButton;

    /**
     * Holds the fonts in the same order as the adapter, because loadFonts hands this very list to
     * it. A click position from the font list therefore indexes straight into it.
     */
    private ArrayList<FontItem> fonts = new ArrayList<>();
    private FrameLayout shadowColorFrame;
    private FrameLayout gradientColor1Frame;
    private FrameLayout gradientColor2Frame;
    private Slider sizeSlider;
    private Slider shadowSlider;
    private Slider glowSlider;
    private Slider alphaSlider;
    /**
     * setShadowLayer takes the radius, both offsets and the colour in one call. So each slider
     * keeps its own value here and passes the others' stored values along with it.
     */
    private float glowRadius = 0;
    private float shadowOffset = 0;
    private int shadowColor = Color.BLACK;
    /**
     * The colour of the first gradient stop. Text colour goes through a shader, so this value is
     * used both for the solid fill and as the top of the two-colour gradient.
     */
    private int textColor = Color.BLACK;
    private int gradientColor2 = Color.BLUE;
    /**
     * Decides which shader a colour change rebuilds: two-colour when true, solid textColor when
     * false.
     */
    private Boolean multiColor = false;
    private ProgressDialog adProgressDialog;
    private ImageView textSizeIcon;
    private ImageView textStyleIcon;
    private ImageView effectIcon;
    private ImageView textColorIcon;
    private LinearLayout sizeFrame;
    private LinearLayout effectFrame;
    private LinearLayout textColorFrame;
    private LinearLayout textStyleFrame;
    /**
     * Kept so the shadow picker can restore the size after it resets the paint. It only changes
     * when the size slider moves.
     */
    private int textSize = 18;
    /**
     * An empty value means no font was picked. The style radios and the shadow reset then use the
     * default family (a null typeface) instead of loading a file.
     */
    private String selectedFont = "";
    private TextView previewText;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private RadioButton normalRadio, italicRadio, boldRadio, boldItalicRadio;

    private AppListAdapter fontAdapter;
    private HorizontalListView fontList;

    private ImageView doneButton;
    private ImageView cancelButton;
    private CheckBox multiColorCheck;

    /**
     * Must run after setContentView, because every view here is looked up by id.
     */
    private void initViews() {
        adProgressDialog = new ProgressDialog(getHostActivity());
        adProgressDialog.setTitle("Loading Ad");
        adProgressDialog.setMessage("Please wait while loading advt.");

        previewText = (TextView) findViewById(R.id.txt_main);
        // saveImage reads the preview through its drawing cache.
        previewText.setDrawingCacheEnabled(true);
        doneButton = (ImageView) findViewById(R.id.img_done);
        cancelButton = (ImageView) findViewById(R.id.img_cancel);

        sizeFrame = (LinearLayout) findViewById(R.id.frame_size);
        effectFrame = (LinearLayout) findViewById(R.id.frame_effect);
        textColorFrame = (LinearLayout) findViewById(R.id.frame_textcolor);
        textStyleFrame = (LinearLayout) findViewById(R.id.frame_text_style);

        shadowColorFrame = (FrameLayout) findViewById(R.id.frame_shadow_color);
        gradientColor1Frame = (FrameLayout) findViewById(R.id.frame_color_1);
        gradientColor2Frame = (FrameLayout) findViewById(R.id.frame_color_2);

        multiColorCheck = (CheckBox) findViewById(R.id.chk_multicolor);

        normalRadio = (RadioButton) findViewById(R.id.radio_normal);
        italicRadio = (RadioButton) findViewById(R.id.radio_italic);
        boldRadio = (RadioButton) findViewById(R.id.radio_bold);
        boldItalicRadio = (RadioButton) findViewById(R.id.radio_bold_italic);

        editButton = (LinearLayout) findViewById(R.id.lin_edit);
        textSizeButton = (LinearLayout) findViewById(R.id.lin_textsize);
        textColorButton = (LinearLayout) findViewById(R.id.lin_textcolor);
        effectButton = (LinearLayout) findViewById(R.id.lin_textEffect);
        textStyleButton = (LinearLayout) findViewById(R.id.lin_textStyle);

        textSizeIcon = (ImageView) findViewById(R.id.img_textsize);
        textColorIcon = (ImageView) findViewById(R.id.img_textcolor);
        effectIcon = (ImageView) findViewById(R.id.img_textEffect);
        textStyleIcon = (ImageView) findViewById(R.id.img_textStyle);
        // Marks the size tab as the selected tool at start.
        textSizeIcon.setSelected(true);

        sizeSlider = (Slider) findViewById(R.id.slider_text_size);
        shadowSlider = (Slider) findViewById(R.id.slider_text_shadow);
        glowSlider = (Slider) findViewById(R.id.slider_text_glow);
        alphaSlider = (Slider) findViewById(R.id.slider_text_alpha);

        try {
            // Pushes the slider's current value through setValue and onto the preview, so the
            // preview starts at the slider's size.
            sizeSlider.setValue(sizeSlider.getValue(), true);
            previewText.setTextSize(sizeSlider.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float floatValueOld, float floatValueNew, int intValueOld, int intValueNew) {
                try {
                    // The integer position is used as the size, in sp, since setTextSize with one
                    // argument takes sp. It is also stored so the shadow picker's paint reset can
                    // restore it.
                    textSize = intValueNew;
                    previewText.setTextSize(intValueNew);
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shadowSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float floatValueOld, float floatValueNew, int intValueOld, int intValueNew) {
                try {
                    // One value serves as both the x and the y offset, so the shadow moves
                    // diagonally. For example, a value of 4 puts it 4 px right and 4 px down.
                    shadowOffset = intValueNew;
                    previewText.setShadowLayer(glowRadius, shadowOffset, shadowOffset, shadowColor);
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        glowSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float floatValueOld, float floatValueNew, int intValueOld, int intValueNew) {
                try {
                    // The glow is the blur radius of the same shadow layer, so glow and shadow
                    // always share one colour.
                    glowRadius = intValueNew;
                    previewText.setShadowLayer(glowRadius, shadowOffset, shadowOffset, shadowColor);
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            alphaSlider.setValue(alphaSlider.getValue(), false);
            previewText.setAlpha(previewText.getAlpha());
        } catch (Exception e) {
            e.printStackTrace();
        }
        alphaSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float floatValueOld, float floatValueNew, int intValueOld, int intValueNew) {
                try {
                    // The slider's float position is used directly as the view alpha, where 0 is
                    // fully transparent and 1 is opaque.
                    previewText.setAlpha(floatValueNew);
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // One shared listener serves every tool button and colour frame, choosing the action by
        // view id.
        editButton.setOnClickListener(clickListener);
        textSizeButton.setOnClickListener(clickListener);
        textColorButton.setOnClickListener(clickListener);
        effectButton.setOnClickListener(clickListener);
        textStyleButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        textColorButton.setOnClickListener(clickListener);
        shadowColorFrame.setOnClickListener(clickListener);
        gradientColor1Frame.setOnClickListener(clickListener);
        gradientColor2Frame.setOnClickListener(clickListener);
        //
        // Initializing items list
        //
        fontList = (HorizontalListView) findViewById(R.id.listView);
        // The adapter is attached before loadFonts fills it, and loadFonts needs fontAdapter to
        // exist.
        fontAdapter = new AppListAdapter(getHostActivity());
        fontList.setAdapter(fontAdapter);
        loadFonts();

        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                try {
                    // The file name is kept so that the style radios and the shadow reset can load
                    // the same font again.
                    selectedFont = fonts.get(position).fileName;
                    previewText.setTypeface(FontLoader.loadFont(getHostActivity(), fonts.get(position).fileName));
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        multiColorCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // The flag is stored so that later colour picks rebuild the same kind of
                    // shader as the one applied here.
                    multiColor = isChecked;
                    if (isChecked) {
                        applyTwoColorGradient();
                    } else {
                        applySolidGradient();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each style radio clears the other three by hand, so they act as one group. Each one
        // loads the chosen font again with its own style. With no font chosen, a null typeface
        // with that style gives the default family in the same style.
        normalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    normalRadio.setChecked(true);
                    boldRadio.setChecked(false);
                    italicRadio.setChecked(false);
                    boldItalicRadio.setChecked(false);
                    if(ImageUtils.isNotBlank(selectedFont)){
                        previewText.setTypeface(FontLoader.loadFont(getHostActivity(),selectedFont),Typeface.NORMAL);
                    }else{
                    previewText.setTypeface(null, Typeface.NORMAL);
                    }
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        boldRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    normalRadio.setChecked(false);
                    boldRadio.setChecked(true);
                    italicRadio.setChecked(false);
                    boldItalicRadio.setChecked(false);
                    if(ImageUtils.isNotBlank(selectedFont)){
                        previewText.setTypeface(FontLoader.loadFont(getHostActivity(),selectedFont),Typeface.BOLD);
                    }else{
                        previewText.setTypeface(null, Typeface.BOLD);
                    }
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        italicRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    normalRadio.setChecked(false);
                    boldRadio.setChecked(false);
                    italicRadio.setChecked(true);
                    boldItalicRadio.setChecked(false);
                    if(ImageUtils.isNotBlank(selectedFont)){
                        previewText.setTypeface(FontLoader.loadFont(getHostActivity(),selectedFont),Typeface.ITALIC);
                    }else{
                        previewText.setTypeface(null, Typeface.ITALIC);
                    }
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        boldItalicRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    normalRadio.setChecked(false);
                    boldRadio.setChecked(false);
                    italicRadio.setChecked(false);
                    boldItalicRadio.setChecked(true);
                    if(ImageUtils.isNotBlank(selectedFont)){
                        previewText.setTypeface(FontLoader.loadFont(getHostActivity(),selectedFont),Typeface.BOLD_ITALIC);
                    }else{
                    previewText.setTypeface(null, Typeface.BOLD_ITALIC);
                    }
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both stops are textColor, so the shader paints one flat colour. A shader on the paint takes
     * the place of the plain text colour, which is why colour is applied this way.
     */
    private void applySolidGradient() {
        int[] gradientColors = {textColor, textColor};

        float[] gradientPositions = {0f, 1f};
        LinearGradient gp;
        Shader shader;
        try {
            gp = new LinearGradient(0.0f, 0.0f, 0.0f, previewText
                    .getHeight(), gradientColors, gradientPositions,
                    Shader.TileMode.REPEAT);
            shader = gp;
            previewText.getPaint().setShader(shader);
            previewText.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTwoColorGradient() {
        Shader shader;
        try {
            // The gradient runs from top to bottom over the view height. For example, at a height
            // of 100 px, y=0 is textColor, y=50 is an even mix, and y=100 is gradientColor2.
            // REPEAT tiles it again past the bottom.
            int[] gradientColors_1 = {textColor, gradientColor2};
            float[] gradientPositions_1 = {0f, 1f};

            LinearGradient gp = new LinearGradient(0.0f, 0.0f, 0.0f, previewText.getHeight(), gradientColors_1, gradientPositions_1,
                    Shader.TileMode.REPEAT);
            shader = gp;
            previewText.getPaint().setShader(shader);
            previewText.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This will initiate to load items list
     */
    private void loadFonts() {
        // Each font asset name becomes one FontItem. If listing or building the items throws,
        // setItems is never reached.
        try {
            ArrayList<String> tmp = new ArrayList<>();
            tmp.addAll(ImageUtils.listFontAssets(getHostActivity()));
            for (int i = 0; i < tmp.size(); i++) {
                FontItem f = new FontItem(tmp.get(i), "W");
                fonts.add(f);
            }
            fontAdapter.setItems(fonts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_done:
                    // saveImage sets the result and finishes the screen itself.
                    saveImage();
                    break;
                case R.id.img_cancel: {
                    // An empty intent with RESULT_CANCELED tells the caller that no image was
                    // made.
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                    break;
                }
                // Colour frames open a picker seeded with the current value, and the change takes
                // effect only when a colour is selected. Frame 1 edits textColor, frame 2 the
                // second gradient colour.
                case R.id.frame_color_1:
                    pickTextColor();
                    showInterstitialAd();
                    break;
                case R.id.frame_color_2:
                    pickGradientColor2();
                    showInterstitialAd();
                    break;
                case R.id.frame_shadow_color:
                    pickShadowColor();
                    showInterstitialAd();
                    break;
                case R.id.lin_edit:
                    // The placeholder text is cleared, ignoring case, so the dialog opens empty
                    // and shows its hint. This clearing happens before the dialog, so cancelling
                    // afterwards leaves the preview empty.
                    if(ImageUtils.isNotBlank(previewText.getText().toString())){
                    if(previewText.getText().toString().equalsIgnoreCase("Enter Your Text"))
                    {
                        previewText.setText("");
                    }}
                    final EditText input = new EditText(getHostActivity());
                    input.setHint("Enter Your Text");
                    input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    try {
                        // The dialog is pre-filled with the preview's current text so the user can
                        // edit it instead of retyping it.
                        if (ImageUtils.isNotBlank(previewText.getText().toString())) {
                            input.setText(previewText.getText());
                        } else {
                            input.setText("");
                        }
                    } catch (Exception e) {
                        input.setText("");
                        e.printStackTrace();
                    }
                    final MaterialDialog dialog = new MaterialDialog(getHostActivity());
                    dialog.setTitle("Add Text");
                    dialog.setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A blank entry clears the preview text rather than keeping the
                                // old text.
                                if (ImageUtils.isNotBlank(input.getText().toString())) {
                                    previewText.setText(input.getText());
                                } else {
                                    previewText.setText("");
                                }
                            } catch (Exception e) {
                                previewText.setText("");
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    // Cancel only closes the dialog; apart from the placeholder clearing above,
                    // the preview keeps its text.
                    dialog.setNegativeButton("CANCEL", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(input);
                    dialog.show();
                    break;
                // Each tool tab shows exactly one of the four panels, hides the other three, and
                // selects only its own icon. Each tab tap may also show an interstitial.
                case R.id.lin_textsize:
                    try {
                        textSizeIcon.setSelected(true);
                        textColorIcon.setSelected(false);
                        effectIcon.setSelected(false);
                        textStyleIcon.setSelected(false);
                        sizeFrame.setVisibility(View.VISIBLE);
                        effectFrame.setVisibility(View.GONE);
                        textColorFrame.setVisibility(View.GONE);
                        textStyleFrame.setVisibility(View.GONE);
                        showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.lin_textcolor:
                    try {
                        textSizeIcon.setSelected(false);
                        textColorIcon.setSelected(true);
                        effectIcon.setSelected(false);
                        textStyleIcon.setSelected(false);
                        sizeFrame.setVisibility(View.GONE);
                        effectFrame.setVisibility(View.GONE);
                        textColorFrame.setVisibility(View.VISIBLE);
                        textStyleFrame.setVisibility(View.GONE);
                        showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.lin_textEffect:
                    try {
                        textSizeIcon.setSelected(false);
                        textColorIcon.setSelected(false);
                        effectIcon.setSelected(true);
                        textStyleIcon.setSelected(false);
                        sizeFrame.setVisibility(View.GONE);
                        effectFrame.setVisibility(View.VISIBLE);
                        textColorFrame.setVisibility(View.GONE);
                        textStyleFrame.setVisibility(View.GONE);
                        showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.lin_textStyle:
                    try {
                        textSizeIcon.setSelected(false);
                        textColorIcon.setSelected(false);
                        effectIcon.setSelected(false);
                        textStyleIcon.setSelected(true);
                        sizeFrame.setVisibility(View.GONE);
                        effectFrame.setVisibility(View.GONE);
                        textColorFrame.setVisibility(View.GONE);
                        textStyleFrame.setVisibility(View.VISIBLE);
                        showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This will save the text view into a png image file
     */
    private void saveImage() {
        // The file has a fixed name in the external storage root, so each save overwrites the
        // previous one. PNG is lossless, so Android ignores the quality value of 100.
        OutputStream outStream = null;
        File bmpFile;
        try {
            previewText.setDrawingCacheEnabled(true);
            previewText.buildDrawingCache();
            // buildDrawingCache renders the preview as it is currently styled, including its
            // shader and shadow layer, into the bitmap read here.
            Bitmap bitmap = previewText.getDrawingCache();

            File root = Environment.getExternalStorageDirectory();
            bmpFile = new File(root, "temp.png");
            outStream = new FileOutputStream(bmpFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            LogUtil.logError("filename", "==>" + bmpFile.getAbsolutePath());
            if (ImageUtils.isNotBlank(bmpFile.getAbsolutePath()) && bitmap != null) {
                Intent intent = new Intent();
                intent.putExtra("image", bmpFile.getAbsolutePath());
                // The caller gets the absolute path under the "image" extra.
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED, new Intent());
            }
            outStream.flush();
            outStream.close();
            bitmap.recycle();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void pickShadowColor() {
        try {
            ColorPickerDialog cp = new ColorPickerDialog(this, shadowColor, new ColorPickerDialog.ColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // The reset clears the whole paint, so size, colour and font are set again from
                    // the stored fields, and the style and flags from before it. Only a multi-colour
                    // gradient is built again: a solid colour stays off the shader, because the shadow
                    // is drawn in the shader's colours and would hide the picked shadow colour.
                    int flags = previewText.getPaint().getFlags();
                    int style = previewText.getTypeface() == null ? Typeface.NORMAL : previewText.getTypeface().getStyle();
                    previewText.getPaint().reset();
                    previewText.getPaint().setFlags(flags);
                    previewText.setTextSize(textSize);
                    previewText.setTextColor(textColor);
                    if(ImageUtils.isNotBlank(selectedFont)) {
                        previewText.setTypeface(FontLoader.loadFont(getHostActivity(), selectedFont), style);
                    }else{
                        previewText.setTypeface(null, style);
                    }
                    if (multiColor) {
                        applyTwoColorGradient();
                    }
                    shadowColor = color;
                    shadowColorFrame.setBackgroundColor(shadowColor);
                    // The shadow layer is part of the paint that was just reset, so it has to be
                    // applied again here with the stored glow, offset and new colour.
                    previewText.setShadowLayer(glowRadius, shadowOffset, shadowOffset, shadowColor);
                    previewText.invalidate();
                }
            });
            cp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickTextColor() {
        try {
            ColorPickerDialog cp = new ColorPickerDialog(this, textColor, new ColorPickerDialog.ColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // The first frame takes the new colour as its swatch, and the shader is
                    // rebuilt because colour reaches the text only through the shader.
                    textColor = color;
                    gradientColor1Frame.setBackgroundColor(textColor);
                    if (multiColor) {
                        applyTwoColorGradient();
                    } else {
                        applySolidGradient();
                    }
                }
            });
            cp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickGradientColor2() {
        try {
            ColorPickerDialog cp = new ColorPickerDialog(this, gradientColor2, new ColorPickerDialog.ColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    // Stored even when multi-colour is off. The solid shader is then redrawn
                    // unchanged, and this colour takes effect once the box is checked.
                    gradientColor2 = color;
                    gradientColor2Frame.setBackgroundColor(gradientColor2);
                    if (multiColor) {
                        applyTwoColorGradient();
                    } else {
                        applySolidGradient();
                    }
                }
            });
            cp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAds() {
        final LinearLayout adContainer;
        try {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("30BB821803A114F2848759EC1C0E4FF2").build();
            // The banner is built in code and added to this container. The container stays hidden
            // until onAdLoaded, so no empty space shows if the ad never loads.
            adContainer = (LinearLayout) findViewById(R.id.layout);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.g);
            bannerAd.loadAd(adRequest);
            adContainer.addView(bannerAd);
            adContainer.setVisibility(View.GONE);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void c() {

                }
            });
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.int_ad_unit_id));
            // Each interstitial can be shown once, so a new one is requested as soon as it closes,
            // ready for the next eligible tap.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                }
            });
            loadInterstitialAd();

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh request each time. It is called once during setup and again after every
     * interstitial closes.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("521107ABF0804862140261694566FD06").build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // The counter is a static field of ImageUtils, so it is shared across screens. It
                // only counts taps made while an ad is loaded. The ad shows when the count reaches
                // a multiple of three: counts 1 and 2 do nothing, 3 shows, 4 and 5 do nothing, 6
                // shows.
                ImageUtils.counter++;
                if (ImageUtils.counter % 3 == 0 || ImageUtils.counter % 3 == 3) {
                    // The progress dialog is shown for 500 ms, then dismissed just before the
                    // interstitial appears.
                    adProgressDialog.show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adProgressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views by id, and before loadAds finds
        // the banner container.
        setContentView(R.layout.activity_text);
        initViews();
        loadAds();
        // The screen is reported under the activity's class name, with no action.
        logEvent(getLocalClassName(),null);
    }

    @Override
    public void onDestroy() {
        try {
            if (bannerAd != null) {
                // The banner is released before super.onDestroy while the activity still exists.
                // It is null if loadAds failed before creating it.
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (bannerAd != null) {
                // The banner is paused before super.onPause, and it resumes after super.onResume,
                // following the usual lifecycle order.
                bannerAd.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (bannerAd != null) {
                bannerAd.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
