/*
 * Shows the details of one scanned or created QR/barcode result passed in through the launching
 * Intent, and offers actions that depend on its result type. onCreate reads the extras, fills the
 * views, and wires one to five action buttons by parsing resultText or the newline-split
 * contentText. It then records the result in QRSharedPreferences history and stores that history
 * index in pos. The share, edit, delete and onResume code later read and update history through
 * pos. Preference flags read at startup decide whether the content is copied to the clipboard and
 * whether http/https links open automatically.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.adshandler.AHandler;

import camera.scanner.v3.z_qrcode.preferences.QRPreference;
import camera.scanner.v3.z_qrcode.preferences.QRSharedPreferences;
import camera.scanner.v3.z_qrcode.utils.QRUtils;

import com.m24apps.camscanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CaptureActivity extends Activity {
    /**
     * Ad helper, used here for the native banner and for the full-screen ads shown when leaving
     * through the history or scan buttons.
     */
    AHandler aHandler;
    LinearLayout bannerads;
    private ImageView image, share, back, delete, captureQRImageType;
    private TextView type, date, content, contentType, editValue;
    private Toolbar toolbar;
    /**
     * Raw values from the launching Intent: value picks the title, contentText is the displayed
     * text, resultText is the raw payload parsed by the action buttons, and resultType picks the
     * buttons.
     */
    private String value, contentText, dateText, bitmapPath, resultType, resultText;
    String types;
    Button copyUrl, copyTxt;
    Date startDate = null;
    String title = null;
    Date endDate;
    private QRSharedPreferences pref;

    /**
     * Settings read once in onCreate; only copyToclipboard and openAutomatically are acted on
     * below.
     */
    private boolean rememberDuplicate, addToHistory, openAutomatically, copyToclipboard;
    QRPreference preference;
    RelativeLayout edit;
    Button btn_first, btn_sec, btn_third, btn_fourth, btn_five;
    String sEncoded;
    /**
     * History index of this result: the counter value read before onCreate increments it, used
     * later by onResume, share, edit and delete.
     */
    int pos;
    Animation animation;
    private ImageView tag;
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_capture);
        System.out.println("1014 in CaptureActivity ");

        aHandler = AHandler.getInstance();
        bannerads = findViewById(R.id.adsbanner);
        bannerads.addView(AHandler.getInstance().getNativeMedium(CaptureActivity.this));
        toolbar = findViewById(R.id.capture_tootbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        pref = new QRSharedPreferences(this);
        preference = new QRPreference(this);
        rememberDuplicate = preference.getEnableDuplicate();
        addToHistory = preference.getEnableHistory();
        openAutomatically = preference.getEnableAuto();
        copyToclipboard = preference.getEnableClipboard();

        image = findViewById(R.id.qr);
        captureQRImageType = findViewById(R.id.captureQRImageType);
        type = findViewById(R.id.type);
        date = findViewById(R.id.date);
        content = findViewById(app.pnd.adshandler.R.id.content);
        contentType = findViewById(R.id.contentType);
        back = findViewById(R.id.back);
        editValue = findViewById(R.id.editValue);
        tag = findViewById(R.id.tag);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        copyUrl = findViewById(R.id.copyurl);
        btn_first = findViewById(R.id.btn_first);
        btn_sec = findViewById(R.id.btn_sec);
        btn_third = findViewById(R.id.btn_third);
        btn_fourth = findViewById(R.id.btn_fourth);
        btn_five = findViewById(R.id.btn_five);

        // value, contentText, resultText and resultType are dereferenced without null checks
        // below, so a launching Intent must supply all four or onCreate throws
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        value = extras.getString("value");
        contentText = extras.getString("content");
        bitmapPath = extras.getString("bitmap");
        types = extras.getString("type");
        resultType = extras.getString("resultType");
        resultText = extras.getString("resultText");
        TextView appName = findViewById(R.id.appName);
        // Any value other than "1" or "3" leaves the title text as the layout sets it.
        if (value.equals("1")) {
            appName.setText("Created QR Details");
        } else if (value.equals("3")) {
            appName.setText("QR/Barcode Details");
        }
        dateText = QRUtils.getDate(System.currentTimeMillis());
        // Shows the first two space-separated tokens of the formatted time joined by " | ", e.g.
        // "A B" becomes "A | B". Fewer than two tokens would throw.
        String[] arr = dateText.split(" ");
        String dateDisplay = arr[0] + " | " + arr[1];
        date.setText(dateDisplay);
        System.out.println("here is content capture " + extras.getString("content"));
        content.setText(contentText);

        if (contentText.contains("http://www") || contentText.contains("www.") || (contentText.contains("https://www")) || contentText.contains(".com")) {
            contentType.setText(resultType);
        } else {
            contentType.setText(resultType);
        }
        // A null bitmap extra leaves the image view as the layout sets it; otherwise Picasso loads
        // the URI asynchronously.
        if (bitmapPath != null) {
            Picasso.get().load(Uri.parse(bitmapPath)).into(image);

            System.out.println("CaptureActivity.onCreate " + preference.getImagePos());
        }

        try {
            // Form-encodes the raw payload for the copy-URL button, e.g. "a b&c" becomes
            // "a+b%26c". If encoding fails, sEncoded stays null and null is sent on.
            sEncoded = URLEncoder.encode(resultText, "UTF-8");
            System.out.println("ScanningActivity.barcodeResult encode " + sEncoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        copyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("404 getEncodeLink cap " + QRUtils.getEncodeLink(preference.getImageSize()) + "" + sEncoded);
                // The encoded payload goes to SecretSecurePrompt under the key "secure_link".
                startActivity(new Intent(CaptureActivity.this, SecretSecurePrompt.class).putExtra("secure_link", sEncoded));
            }
        });
        // Must run after setContentView, since it looks up the share, edit, delete, history and
        // scan views.
        clickListener();
        // Newline-split display text used by the SMS, Contact, CALENDAR and GEO actions, e.g.
        // "123\nhello" gives ["123", "hello"]. A text with no newline gives one element.
        final String[] contentLines = contentText.split("\n");
        try {
            for (int i = 0; i < contentLines.length; i++) {
                System.out.println("1091 arr[" + i + "] = " + contentLines[i].trim() + " " + contentLines.length);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // Semicolon-split resultText feeds the Email parser, which expects its fields in a fixed
        // order (TO, SUB, BODY).
        final String[] resultTextFields = resultText.split(";");
        try {
            for (int i = 0; i < resultTextFields.length; i++) {
                System.out.println("1091 arr1[" + i + "] = " + resultTextFields[i].trim() + " " + resultTextFields.length);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        System.out.println("CaptureActivity.onCreate " + resultText);

        // Only the buttons a case makes visible get listeners. Text, ISBN, VIN and any unlisted
        // type add no actions.
        switch (resultType) {
            case "Product":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Search");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QRUtils.searchOnGoogle(CaptureActivity.this, contentText);
                    }
                });
                break;
            case "Address":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Email");

                btn_sec.setVisibility(View.VISIBLE);
                btn_sec.setText("Add No");

                btn_third.setVisibility(View.VISIBLE);
                btn_third.setText("Call");

                btn_fourth.setVisibility(View.VISIBLE);
                btn_fourth.setText("View Map");

                btn_five.setVisibility(View.VISIBLE);
                btn_five.setText("Search");


                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = null;
                        try {
                            String[] arrResult = resultText.split("\n");
                            for (int i = 0; i < arrResult.length; i++) {
                                System.out.println("CaptureActivity.onClick [" + i + "] = " + arrResult[i].trim());
                                if (arrResult[i].contains("INTERNET:")) {
                                    email = arrResult[i].split(":")[1];
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }

                        QRUtils.sendMail(CaptureActivity.this, email, null, null);
                    }
                });
                // Same last-match rule on "CELL:" lines, e.g. "TEL;CELL:5551234" gives "5551234";
                // the number is added to contacts with an empty second argument.
                btn_sec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String call = null;
                        try {
                            String[] arrResult = resultText.split("\n");
                            for (int i = 0; i < arrResult.length; i++) {
                                if (arrResult[i].contains("CELL:")) {
                                    call = arrResult[i].split(":")[1];
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }


                        QRUtils.addToContact(CaptureActivity.this, call, "");
                    }
                });

                // Repeats the "CELL:" lookup from the add-contact button and opens the dialer with
                // it, or with null when no such line exists.
                btn_third.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String call = null;
                        try {
                            String[] arrResult = resultText.split("\n");
                            for (int i = 0; i < arrResult.length; i++) {
                                if (arrResult[i].contains("CELL:")) {
                                    call = arrResult[i].split(":")[1];
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }

                        QRUtils.openDialer(CaptureActivity.this, call);
                    }
                });
                btn_fourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mapAddress = null;
                        try {
                            String[] arrResult = resultText.split("\n");
                            String adress = "";
                            for (int i = 0; i < arrResult.length; i++) {
                                // If no "ADR:" line exists, adress stays empty, so arrAdd has one
                                // part and mapAddress stays null.
                                if (arrResult[i].contains("ADR:")) {
                                    // Plain split(":") keeps only the text up to the next colon,
                                    // so an address containing ':' is cut there.
                                    adress = arrResult[i].split(":")[1];
                                }
                            }
                            System.out.println("CaptureActivity.onClick " + adress);
                            // The address part must split into at least five ';' fields or
                            // arrAdd[4] throws and mapAddress stays null. For example, ";;1 Main
                            // St;Town;ST" gives "  1 Main St Town ST". Fields past the fifth are
                            // dropped.
                            final String[] arrAdd = adress.split(";");
                            for (int i = 0; i < arrAdd.length; i++) {
                                System.out.println("CaptureActivity.onClick arrAdd[" + i + "] = " + arrAdd[i].trim());
                            }
                            mapAddress = arrAdd[0] + " " + arrAdd[1] + " " + arrAdd[2] + " " + arrAdd[3] + " " + arrAdd[4];

                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                        System.out.println("CaptureActivity.onClick " + mapAddress);
                        QRUtils.openAddGoogleMAP(CaptureActivity.this, mapAddress);
                    }
                });
                btn_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = null;
                        try {
                            String[] arrResult = resultText.split("\n");
                            for (int i = 0; i < arrResult.length; i++) {
                                if (arrResult[i].contains("URL:")) {
                                    url = arrResult[i].split(":", 2)[1];
                                    System.out.println("CaptureActivity.onClick 12 " + url);

                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }

                        QRUtils.searchOnGoogle(CaptureActivity.this, url);
                        System.out.println("CaptureActivity.onClick " + url);
                    }
                });
                break;
            case "Text":
                break;
            case "SMS":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("SMS");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // First display line is the number, second the message. A single-line
                            // text throws on contentLines[1], and the catch sends the number with
                            // a null message.
                            String phn = contentLines[0];
                            String msg = contentLines[1];
                            QRUtils.sendMSG(CaptureActivity.this, phn, msg);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            QRUtils.sendMSG(CaptureActivity.this, contentLines[0], null);
                        }
                    }
                });
                break;
            case "Contact":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Call");
                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dials the first display line as is, with no parsing of labels or
                        // prefixes.
                        QRUtils.openDialer(CaptureActivity.this, contentLines[0]);
                    }
                });
                btn_sec.setVisibility(View.VISIBLE);
                btn_sec.setText("Add No");
                btn_sec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The second display line is passed as the second contact field. Any
                            // exception, including a missing line, retries with an empty string.
                            QRUtils.addToContact(CaptureActivity.this, contentLines[0], contentLines[1]);
                        } catch (Exception e) {
                            QRUtils.addToContact(CaptureActivity.this, contentLines[0], "");
                        }
                    }
                });

                break;
            case "WIFI":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Connect");
                String wifiType = null;
                String ssid = null;
                String password = null;
                try {
                    // Each WIFI field is found by its prefix after ':' or ';', in any order, up to
                    // the next ';'; a missing field stays null, e.g. "WIFI:S:home;T:WPA;P:pw" gives
                    // type "WPA", SSID "home", password "pw".
                    wifiType = QRUtils.getWifiField(resultText, "T");
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                try {
                    ssid = QRUtils.getWifiField(resultText, "S");
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                try {
                    password = QRUtils.getWifiField(resultText, "P");
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                // Shows only SSID and type; the parsed password is not displayed or used by the
                // connect button.
                content.setText("Network Name\n" + ssid + "\nType\n" + wifiType);
                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        // The button only asks WifiManager to switch Wi-Fi on; ssid and wifiType
                        // serve only the text above.
                        wifiManager.setWifiEnabled(true);
                    }
                });
                break;
            case "Email":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Email");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = null;
                        String subject = null;
                        String msg = null;
                        try {
                            email = resultTextFields[0].split("TO:")[1];
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                        try {
                            subject = resultTextFields[1].split("SUB:")[1];
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                        try {
                            msg = resultTextFields[2].split("BODY:")[1];
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                        System.out.println("1091  = " + email + " " + subject + " " + msg);
                        QRUtils.sendMail(CaptureActivity.this, email, subject, msg);
                    }
                });

                break;
            case "CALENDAR":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Add Event");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = null;

                        Date date1 = null;
                        Date date2 = null;
                        try {
                            // contentLines always has at least one element, so the title is the
                            // first display line.
                            title = contentLines[0];
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }

                        // Lines 1 and 2 are the start and end as ZXing writes them, in the medium
                        // date-time format of the default locale, so that format reads them back;
                        // any parse failure leaves that date null.
                        DateFormat spf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                        try {
                            date1 = spf.parse(contentLines[1]);

                            System.out.println("1091 date1 " + date1);
                        } catch (Exception e) {
                        }
                        try {
                            date2 = spf.parse(contentLines[2]);
                            System.out.println("1091 date2 " + date2);
                        } catch (Exception e) {
                        }

                        System.out.println("1091  = " + title + " " + date1 + " " + date2 + Calendar.getInstance());
                        // Nothing happens on the click unless both dates parsed; a title alone
                        // never creates an event.
                        if (date1 != null && date2 != null) {
                            QRUtils.addEvent(CaptureActivity.this, title, QRUtils.toCalendar(date1), QRUtils.toCalendar(date2));
                        }
                    }
                });
                break;
            case "ISBN":
                break;
            case "URL":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Open");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the display text as a URI with any scheme. A URI no app can
                            // handle is ignored silently.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentText));
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
                break;
            case "VIN":
                break;
            case "GEO":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Show Map");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String latitude = null;
                        String longitude = null;
                        try {
                            // Expects "lat,lng" on the first line, e.g. "40.7,-74.0" gives "40.7"
                            // and "-74.0". Without a comma, longitude stays null and the map call
                            // still runs.
                            String[] arr = contentLines[0].split(",");
                            latitude = arr[0];
                            longitude = arr[1];

                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                        System.out.println("1091 latitude and longitude " + latitude + "& " + longitude);
                        QRUtils.openGoogleMAP(CaptureActivity.this, latitude, longitude);
                    }
                });
                break;

        }

        // pos is read before the counter is incremented, so it equals the index passed to
        // setHistoryEditType below.
        pos = pref.getCounter(this);
        System.out.println("checking history setcounter before " + pref.getCounter(this));
        System.out.println("checking history history content " + contentText);
        System.out.println("checking history history date " + dateText);
        System.out.println("checking history history uri " + bitmapPath);
        System.out.println("checking history history types " + types);
        pref.setHistoryContent(CaptureActivity.this, contentText);
        pref.setHistoryDate(CaptureActivity.this, dateText);
        pref.setHistoryThumbNail(CaptureActivity.this, bitmapPath);
        pref.setHistoryResultType(CaptureActivity.this, resultType);
        pref.setHistoryResultText(CaptureActivity.this, resultText);
        pref.setHistoryType(CaptureActivity.this, types);
        // Starts this entry's edit text as empty, which is what onResume checks to decide whether
        // to show an edited value.
        pref.setHistoryEditType(CaptureActivity.this, "", pref.getCounter(this));
        // Advances the counter so the next result written to history gets the next index.
        pref.setCounter(CaptureActivity.this, pref.getCounter(this) + 1);
        System.out.println("checking history setcounter after " + pref.getCounter(this));
        if (copyToclipboard) {
            QRUtils.copyToClipboard(this, contentText);
        }

        // Only http and https URIs open automatically, and CATEGORY_BROWSABLE limits the target to
        // browser-capable activities. Other text, such as "tel:" or plain words, is left alone.
        if (openAutomatically) {
            Uri autoUri = Uri.parse(contentText);
            if (isWebUri(autoUri)) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, autoUri);
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }


        copyTxt = findViewById(R.id.copyTxt);
        copyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRUtils.copyToClipboard(CaptureActivity.this, contentText);
            }
        });
        // Unlike auto-open, tapping the text tries any scheme the parsed URI has.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentText));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on return from EditPageActivity, so an edit saved for pos
        // is shown without reloading.
        super.onResume();
        System.out.println("CaptureActivity.onResume " + pref.getHistoryEditType(this, pos));

        // An empty edit value, as set in onCreate, leaves editValue and the tag icon as they are.
        if (!"".equals(pref.getHistoryEditType(this, pos))) {
            editValue.setText(pref.getHistoryEditType(this, pos));
            tag.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The same Animation instance serves share and delete. Each click sets a new listener on it,
     * so the action that runs at the end is the one from the latest click.
     */
    private void clickListener() {
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.edit_page_button_anim);

        share = findViewById(R.id.shares);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Shares from history stored at pos, not from the activity's own fields,
                        // so the data is the same as what onCreate wrote.
                        String uriPath = pref.getHistoryThumbNail(CaptureActivity.this, pos);
                        String historyContent = pref.getHistoryContent(CaptureActivity.this, pos);
                        String historyResultType = pref.getHistoryResultType(CaptureActivity.this, pos);

                        QRUtils.shareImage(CaptureActivity.this, Uri.parse(uriPath), historyResultType, historyContent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        edit = findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditPageActivity gets the history index; its saved edit is shown by onResume on
                // return.
                startActivity(new Intent(CaptureActivity.this, EditPageActivity.class).putExtra("pos", pos));
            }
        });
        delete = findViewById(R.id.delete_button);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        deleteImage();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });
        (findViewById(R.id.view_history)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first removes this screen from the back stack before HistoryActivity
                // opens, and the full ad is requested afterwards.
                finish();
                startActivity(new Intent(CaptureActivity.this, HistoryActivity.class));
                aHandler.showFullAds(CaptureActivity.this, false);
            }
        });

        (findViewById(R.id.scan_con)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen and requests a full-screen ad.
                finish();
                aHandler.showFullAds(CaptureActivity.this, false);
            }
        });
    }

    /**
     * Shows a yes/no dialog. On yes, the thumbnail URI stored for pos is resolved to a file path
     * and removed through the media store. History delete flags and finish follow only when that
     * removal reports success. On failure the dialog just closes and the screen stays.
     */
    private void deleteImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.delete_image));
        builder.setMessage(getResources().getString(R.string.photo_delete_msg))
                .setPositiveButton(getResources().getString(app.pnd.adshandler.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String path = QRUtils.getRealPathFromURI(CaptureActivity.this, Uri.parse(pref.getHistoryThumbNail(CaptureActivity.this, pos)));

                        File fdelete = new File(path);

                        if (QRUtils.deleteFileFromMediaStore(getContentResolver(), fdelete)) {

                            // Marks entry pos as deleted and records which index and that a delete
                            // happened, for other screens that read these preferences.
                            pref.setHistoryDelete(pos, true);
                            pref.setDeletePos(pos);
                            pref.setDeleteItem(true);
                            fdelete.delete();
                            Toast.makeText(CaptureActivity.this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
                            CaptureActivity.this.finish();

                        }


                    }
                })
                .setNegativeButton(getResources().getString(app.pnd.adshandler.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * Label order matches the indexes 0 to 3 used by changeSizeOfImage and changeImagesize.
     */
    public static String[] getImageSizeLabels() {
        return new String[]{"200x200", "250x250", "300x300", "350x350"};

    }

    /**
     * The chosen index i maps to 200 + 50*i pixels, e.g. 2 gives 300. The size, the index and
     * FIT_XY scaling are stored or applied together. Dismissing the list changes nothing.
     */
    private void changeSizeOfImage(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Image Size");

        builder.setItems(getImageSizeLabels(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    changeImagesize(0, view);
                    preference.setImageSize(200);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);

                } else if (which == 1) {
                    changeImagesize(1, view);
                    preference.setImageSize(250);

                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (which == 2) {
                    changeImagesize(2, view);
                    preference.setImageSize(300);

                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (which == 3) {
                    changeImagesize(3, view);
                    preference.setImageSize(350);

                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                System.out.println("CaptureActivity.onClick " + which);
                preference.setImagePos(which);


            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The parameter pos shadows the history index field. Only 0 to 3 map to a size, and any other
     * value does nothing.
     */
    private void changeImagesize(int pos, View view) {
        if (pos == 0) {
            QRUtils.changeImageSize(CaptureActivity.this, view, 200);
        } else if (pos == 1) {
            QRUtils.changeImageSize(CaptureActivity.this, view, 250);

        } else if (pos == 2) {
            QRUtils.changeImageSize(CaptureActivity.this, view, 300);

        } else if (pos == 3) {
            QRUtils.changeImageSize(CaptureActivity.this, view, 350);

        }
    }

}
