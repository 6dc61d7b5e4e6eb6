/*
 * Shows one saved scan-history entry, picked by the int extra "pos", and offers actions that
 * depend on the entry's stored result type. onCreate reads the content, date, thumbnail, type and
 * raw result text from QRSharedPreferences and fills the views. A switch on the type then labels
 * and wires up to five action buttons; each handler parses contentText lines or resultText fields
 * when clicked and passes them to QRUtils helpers. clickListener wires the toolbar actions, and
 * share and delete run their work only when the shared button animation ends. onResume re-reads
 * the entry's edit type each time the screen returns to the front, and a confirmed delete marks
 * the entry in preferences before the activity finishes.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistoryItemActivity extends Activity {

    /**
     * tag is only made visible, in onResume, when the stored edit type for this entry is
     * non-empty.
     */
    private ImageView share, back, imagQRType, tag;
    private TextView content, date, contentType, editValue;
    private Toolbar toolbar;
    private ImageView imageQR;
    /**
     * Index of the entry in the stored history. Every pref getter and setter here is called with
     * it, and it is passed on unchanged to EditPageActivity as "pos".
     */
    private int pos;
    /**
     * Per-entry history store. onCreate resets its delete-item flag to false, and deleteImage sets
     * it true only after a confirmed, successful delete.
     */
    private QRSharedPreferences pref;
    private ImageView delete;
    private Boolean saverotatebool = false;
    String contentText;
    /**
     * btn_first to btn_five are generic action slots. Only the switch in onCreate makes them
     * visible and gives them labels and handlers, and which slots are used depends on the result
     * type.
     */
    Button wall_Btn, rotate_Btn, share_Btn, copyTxt, btn_first, btn_sec, btn_third, btn_fourth, btn_five,copyUrl;
    RelativeLayout edit;
    /**
     * One Animation instance shared by share and delete. Each tap sets a new listener on it, so
     * the button tapped last decides which action runs when the animation ends.
     */
    Animation animation;
    AHandler aHandler;
    /**
     * Raw decoded result, kept apart from contentText. The Email, Address and WIFI branches parse
     * it, and it is URL-encoded into sEncoded.
     */
    String resultText;
    /**
     * UTF-8 URL-encoded form of resultText, sent to SecretSecurePrompt. UTF-8 is a charset every
     * Java platform must support, so the catch below does not leave this null for that reason.
     */
    String sEncoded;
    Typeface typeface;
    LinearLayout bannerads;
    /**
     * Separate preference store that keeps the QR image size and the chosen size index.
     */
    QRPreference preference;

    /**
     * Builds the whole screen in one pass: find the views, load the entry for pos, add the ad
     * view, wire the common buttons, then wire the type-specific buttons. Every handler captures
     * state read here, so the order of these steps matters for what each click sees.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, including those inside clickListener.
        setContentView(R.layout.z_historyitemactivity);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        contentType = findViewById(R.id.contentType);
        date = findViewById(R.id.date);
        // This id comes from app.pnd.adshandler.R, not the app's own R, so it must resolve to a
        // view present in z_historyitemactivity or the setText below throws.
        content = findViewById(app.pnd.adshandler.R.id.content);
        imageQR = findViewById(R.id.qr);
        imagQRType = findViewById(R.id.captureQRImageType);
        back = findViewById(R.id.back);
        editValue = findViewById(R.id.editValue);
        tag = findViewById(R.id.tag);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pref = new QRSharedPreferences(this);
        preference=new QRPreference(this);
        // Clears a delete flag left from an earlier visit, so it can only be true after a delete
        // on this visit.
        pref.setDeleteItem(false);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras. getInt returns 0 when "pos" is missing, which
        // opens the first entry, and a null extras bundle makes the line above throw.
        pos = extras.getInt("pos");
        contentText = pref.getHistoryContent(this, pos);
        content.setText(contentText);
        // The stored date must hold a space between the date and time parts. Without one, dateParts[1]
        // throws ArrayIndexOutOfBoundsException and onCreate fails. For "d t", the label reads "d
        // | t".
        String[] dateParts = pref.getHistoryDate(this, pos).split(" ");
        String dates_txt = dateParts[0];
        String time_txt = dateParts[1];

        date.setText(dates_txt + " | " + time_txt);
        // The thumbnail is stored as a URI string and parsed here. Share and delete parse the same
        // stored string again later.
        imageQR.setImageURI(Uri.parse(pref.getHistoryThumbNail(this, pos)));
        contentType.setText(pref.getHistoryResultType(this, pos));
        // Read once here. Every parsing handler below uses this captured value, so edits made
        // elsewhere after this point do not reach them.
        resultText = pref.getHistoryResultText(this, pos);
        if (pref.getHistoryContent(this, pos).contains("http://www")
                || pref.getHistoryContent(this, pos).contains("www.")
                || pref.getHistoryContent(this, pos).contains("https://www")
                || pref.getHistoryContent(this, pos).contains(".com")) {
        }

        System.out.println("item 123 position " +pos);
        System.out.println("item 123 checking history content " + pref.getHistoryContent(this, pos));
        System.out.println("item 123 checking history date " + pref.getHistoryDate(this, pos));
        System.out.println("item 123 checking history uri " + pref.getHistoryThumbNail(this, pos));
        System.out.println("item 123 checking result type " + pref.getHistoryResultType(this, pos));
        // Singleton ad handler. Its native view is added to the banner container, and the history
        // and scan buttons use it again for full-screen ads.
        aHandler=AHandler.getInstance();
         bannerads=findViewById(R.id.adsbanner);
        bannerads.addView(aHandler.getNativeMedium(this));
        // Must run after setContentView, because it looks up and wires the share, edit, delete,
        // history and scan views.
        clickListener();

        copyTxt = findViewById(R.id.copyTxt);
        copyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRUtils.copyToClipboard(HistoryItemActivity.this, pref.getHistoryContent(HistoryItemActivity.this, pos));
            }
        });

        // Tapping the content sends the raw stored text to ACTION_VIEW with no scheme added. If no
        // app can handle it, the empty catch leaves the tap with no effect.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(pref.getHistoryContent(HistoryItemActivity.this, pos)));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        btn_first = findViewById(R.id.btn_first);
        btn_sec = findViewById(R.id.btn_sec);
        btn_third = findViewById(R.id.btn_third);
        btn_fourth = findViewById(R.id.btn_fourth);
        btn_five = findViewById(R.id.btn_five);
        copyUrl = findViewById(R.id.copyurl);

        try {
            // For example, "a b&c" encodes to "a+b%26c": spaces become '+' and reserved characters
            // become percent escapes.
            sEncoded = URLEncoder.encode(resultText, "UTF-8");
            System.out.println("ScanningActivity.barcodeResult encode " + sEncoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only the encoded result goes into the "secure_link" extra. The QRUtils.encodeLink prefix
        // appears only in the log line.
        copyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("404 getEncodeLink " + QRUtils.encodeLink + sEncoded);
                Intent intent = new Intent(HistoryItemActivity.this, SecretSecurePrompt.class);
                intent.putExtra("secure_link", sEncoded);
                startActivity(intent);
            }
        });

        String resultType = pref.getHistoryResultType(this, pos);

        // Splits the display content into lines. For example, "Alice\n555" gives ["Alice", "555"].
        // An empty string still gives a one-element array [""], so index 0 is always present.
        String[] contentLines = contentText.split("\\n");
        try {
            for (int i = 0; i < contentLines.length; i++) {
                System.out.println("1091 arr[" + i + "] = " + contentLines[i].trim() + " " + contentLines.length);
            }
        } catch (Exception e) {
        }

        // The raw result split on ';'. The Email branch reads fields 0, 1 and 2 by position and
        // expects the prefixes TO/SUB/BODY in that order.
        String[] resultTextFields = resultText.split(";");
        try {
            for (int i = 0; i < resultTextFields.length; i++) {
                System.out.println("1091 arr1[" + i + "] = " + resultTextFields[i].trim() + " " + resultTextFields.length);
            }
        } catch (Exception e) {
        }

        // Matches the stored type exactly and case-sensitively. Text, ISBN, VIN and any type
        // without a case wire no action buttons, so those slots keep their layout state.
        switch (resultType) {
            case "Text":
                break;

            case "URL":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Open");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!contentText.startsWith("http://") && !contentText.startsWith("https://"))
                            contentText = "http://" + contentText;
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(contentText));
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
                break;

            case "Email":
                btn_first.setVisibility(View.VISIBLE);

                btn_first.setText("Email");


                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mailTo = null;
                        try {
                            mailTo = resultTextFields[0].split("TO:")[1];
                        } catch (Exception e) {
                        }
                        String mailsub = null;
                        try {
                            mailsub = resultTextFields[1].split("SUB:")[1];
                        } catch (Exception e) {
                        }

                        String mailbody = null;
                        try {
                            mailbody = resultTextFields[2].split("BODY:")[1];
                        } catch (Exception e) {
                        }
                        System.out.println("1091  = " + mailTo + " " + mailsub + " " + mailbody);
                        QRUtils.sendMail(HistoryItemActivity.this, mailTo, mailsub, mailbody);
                    }
                });

                break;

            case "Contact":
                btn_first.setVisibility(View.VISIBLE);
                btn_sec.setVisibility(View.VISIBLE);

                btn_first.setText("Call");
                btn_sec.setText("Add No");

                // Dials the first content line as it is, with no check that it holds a number.
                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = contentLines[0];
                        QRUtils.openDialer(HistoryItemActivity.this, number);

                    }
                });

                btn_sec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a single content line, contentLines[1] throws. The catch then saves a
                        // contact with the name only and an empty number.
                        try {
                            String name = contentLines[0];
                            String number = contentLines[1];
                            QRUtils.addToContact(HistoryItemActivity.this, name, number);
                        } catch (Exception e) {
                            String name = contentLines[0];
                            String number = "";
                            QRUtils.addToContact(HistoryItemActivity.this, name, number);
                        }
                    }
                });

                break;

            case "Address":
                btn_first.setVisibility(View.VISIBLE);
                btn_sec.setVisibility(View.VISIBLE);
                btn_third.setVisibility(View.VISIBLE);
                btn_fourth.setVisibility(View.VISIBLE);
                btn_five.setVisibility(View.VISIBLE);

                btn_first.setText("Email");
                btn_sec.setText("Add No");
                btn_third.setText("Call");
                btn_fourth.setText("View Map");
                btn_five.setText("Search");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mailto = null;
                        try {
                            String[] lines = resultText.split("\\n");
                            for (int i = 0; i < lines.length; i++) {
                                System.out.println("CaptureActivity.onClick [" + i + "] = " + lines[i].trim());
                                if (lines[i].contains("INTERNET:")) {
                                    String[] sub = lines[i].split(":");
                                    mailto = sub[1];
                                }
                            }
                        } catch (Exception e) {
                        }
                        QRUtils.sendMail(HistoryItemActivity.this, mailto, null, null);
                    }
                });

                btn_sec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For the line "TEL;CELL:555" this reads "555". If no line holds "CELL:",
                        // number stays null when passed to addToContact.
                        String number = null;
                        try {
                            String[] lines = resultText.split("\\n");
                            for (int i = 0; i < lines.length; i++) {
                                if (lines[i].contains("CELL:")) {
                                    String[] sub = lines[i].split(":");
                                    number = sub[1];
                                }
                            }
                        } catch (Exception e) {
                        }
                        QRUtils.addToContact(HistoryItemActivity.this, number, "");
                    }
                });

                btn_third.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same "CELL:" lookup as the Add No button. Without a match, the
                        // dialer gets null.
                        String number = null;
                        try {
                            String[] lines = resultText.split("\\n");
                            for (int i = 0; i < lines.length; i++) {
                                if (lines[i].contains("CELL:")) {
                                    String[] sub = lines[i].split(":");
                                    number = sub[1];
                                }
                            }
                        } catch (Exception e) {
                        }
                        QRUtils.openDialer(HistoryItemActivity.this, number);
                    }
                });

                btn_fourth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mapAddress = null;
                        try {
                            String[] lines = resultText.split("\\n");
                            // If no line has "ADR:", adr stays null and adr.split throws. The
                            // catch leaves mapAddress null.
                            String adr = null;
                            for (int i = 0; i < lines.length; i++) {
                                if (lines[i].contains("ADR:")) {
                                    String[] sub = lines[i].split(":");
                                    adr = sub[1];
                                }
                            }
                            String address = null;
                            // For "ADR:a;b;c;d;e" the text after "ADR:" splits into five parts,
                            // which are joined with spaces as "a b c d e". Parts from the sixth
                            // onward are dropped.
                            String[] arrAdd = adr.split(";");
                            for (int i = 0; i < arrAdd.length; i++) {
                                System.out.println("CaptureActivity.onClick arrAdd[" + i + "] = " + arrAdd[i].trim());
                            }
                            // Needs at least five ';' parts after "ADR:". Fewer parts throw
                            // ArrayIndexOutOfBoundsException and mapAddress stays null. Empty parts
                            // show up as extra spaces in the joined address.
                            address = arrAdd[0] + " " + arrAdd[1] + " " + arrAdd[2] + " " + arrAdd[3] + " " + arrAdd[4];
                            mapAddress = address;
                        } catch (Exception e) {
                        }
                        QRUtils.openAddGoogleMAP(HistoryItemActivity.this, mapAddress);
                    }
                });

                btn_five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no line holds "URL:", url stays null when passed to searchOnGoogle.
                        String url = null;
                        try {
                            String[] lines = resultText.split("\\n");
                            for (int i = 0; i < lines.length; i++) {
                                if (lines[i].contains("URL:")) {
                                    // keep the colons inside the URL itself
                                    String[] sub = lines[i].split(":", 2);
                                    url = sub[1];
                                    System.out.println("CaptureActivity.onClick 12 " + url);
                                }
                            }
                        } catch (Exception e) {
                        }
                        QRUtils.searchOnGoogle(HistoryItemActivity.this, url);
                    }
                });

                break;

            case "Product":
                btn_first.setVisibility(View.VISIBLE);

                btn_first.setText("Search");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QRUtils.searchOnGoogle(HistoryItemActivity.this, contentText);
                    }
                });
                break;

            case "GEO":
                btn_first.setVisibility(View.VISIBLE);

                btn_first.setText("Show Map");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For the first line "12.5,77.1", latitude is "12.5" and longitude is
                        // "77.1". With no comma, arrd[1] throws after latitude is set, so only
                        // longitude stays null.
                        String latitude = null, longitude = null;
                        try {
                            String[] arrd = contentLines[0].split(",");
                            latitude = arrd[0];
                            longitude = arrd[1];
                        } catch (Exception e) {
                        }
                        System.out.println("1091 latitude and longitude " + latitude + "& " + longitude);
                        QRUtils.openGoogleMAP(HistoryItemActivity.this, latitude, longitude);
                    }
                });
                break;

            case "CALENDAR":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Add Event");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String eventname = null;
                        try {
                            eventname = contentLines[0];
                        } catch (Exception e) {
                        }
                        // The start and end lines are as ZXing writes them, in the medium date-time
                        // format of the default locale, so that format reads them back. A new
                        // formatter is built per click.
                        DateFormat inputFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                        Date startdate = null, enddate = null;
                        try {
                            startdate = inputFormatter.parse(contentLines[1]);
                            System.out.println("1091 date1 " + startdate);
                        } catch (Exception e) {
                        }

                        try {
                            enddate = inputFormatter.parse(contentLines[2]);
                            System.out.println("1091 date2 " + enddate);
                        } catch (Exception e) {
                        }

                        System.out.println("1091  = " + eventname + " " + startdate + " " + enddate + Calendar.getInstance());
                        // If either date is missing or fails to parse, the click does nothing and
                        // shows no message.
                        if (startdate != null && enddate != null) {
                            QRUtils.addEvent(HistoryItemActivity.this, eventname, QRUtils.toCalendar(startdate), QRUtils.toCalendar(enddate));
                        }
                    }
                });
                break;

            case "WIFI":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("Connect");
                // Each field is parsed separately and found by its prefix after ':' or ';', in any
                // order, up to the next ';'. For "T:WPA" this gives "WPA". A missing field stays
                // null and prints as "null" in the label.
                String networkType = null, networkssid = null, networkpass = null;
                try {
                    networkType = QRUtils.getWifiField(resultText, "T");
                } catch (Exception e) {
                }

                try {
                    networkssid = QRUtils.getWifiField(resultText, "S");
                } catch (Exception e) {
                }

                try {
                    networkpass = QRUtils.getWifiField(resultText, "P");
                } catch (Exception e) {
                }

                String showString = "Network Name" + "\n" + networkssid + "\n" + "Type" + "\n" + networkType;
                // Replaces the content text set earlier with the network name and type. Copy,
                // share and a tap on the content still use the stored content.
                content.setText(showString);
                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler only asks the system service to turn Wi-Fi on. The
                        // parsed network name, type and password are not passed to it.
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(true);
                    }
                });
                break;

            case "SMS":
                btn_first.setVisibility(View.VISIBLE);
                btn_first.setText("SMS");

                btn_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For "555\nHello", this sends "Hello" to 555.
                        String number = null, message = null;
                        try {
                            // With one content line, contentLines[1] throws before sendMSG runs. The catch
                            // then sends to the number with a null message.
                            number = contentLines[0];
                            message = contentLines[1];
                            QRUtils.sendMSG(HistoryItemActivity.this, number, message);
                        } catch (Exception e) {
                            number = contentLines[0];
                            QRUtils.sendMSG(HistoryItemActivity.this, number, null);
                        }
                    }
                });

                break;

            case "ISBN":
                break;

            case "VIN":
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the front, including after EditPageActivity opened
        // from the edit button closes. That lets a changed edit type show without rebuilding the
        // screen.
        super.onResume();
        System.out.println("CaptureActivity.onResume " + pref.getHistoryEditType(HistoryItemActivity.this, pos));
        // An empty string means the entry has no edit value. A null value also passes this check.
        // The tag is only ever shown here, never hidden again.
        if (!"".equals(pref.getHistoryEditType(HistoryItemActivity.this, pos))) {
            editValue.setText(pref.getHistoryEditType(HistoryItemActivity.this, pos));
            tag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the toolbar and bottom buttons that exist for every result type. It loads the shared
     * button animation once, because share and delete both start it.
     */
    private void clickListener() {

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.edit_page_button_anim);

        share = findViewById(R.id.shares);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {


                // The animation starts before the listener is set. Both calls run on the UI
                // thread, so the listener is in place before the animation can end.
                v.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reads the entry again at the moment the animation ends, not the values
                        // loaded in onCreate.
                        String thumbFile = HistoryItemActivity.this.pref.getHistoryThumbNail(HistoryItemActivity.this, pos);
                        String historyContent = HistoryItemActivity.this.pref.getHistoryContent(HistoryItemActivity.this, pos);
                        String historyResultType = HistoryItemActivity.this.pref.getHistoryResultType(HistoryItemActivity.this, pos);
                        QRUtils.shareImage(HistoryItemActivity.this, Uri.parse(thumbFile), historyResultType, historyContent);
                    }
                });
            }
        });

        edit = findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor for the same entry. The value it saves is picked up by onResume
                // when this screen returns.
                startActivity(new Intent(HistoryItemActivity.this, EditPageActivity.class).putExtra("pos", pos));

            }
        });

        delete = findViewById(R.id.delete_button);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                v.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The delete confirmation appears only after the button animation
                        // finishes.
                        deleteImage();
                    }
                });
            }
        });

        Button viewHistory = findViewById(R.id.view_history);
        viewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish() only marks this activity to close, so the startActivity and the ad call
                // below still run with this context. The history screen is started before the
                // full-screen ad is requested.
                HistoryItemActivity.this.finish();
                startActivity(new Intent(HistoryItemActivity.this, HistoryActivity.class));
                aHandler.showFullAds(HistoryItemActivity.this,false);

            }
        });

        Button scan = findViewById(R.id.scan_con);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and goes back to whatever screen lies beneath it, then
                // requests a full-screen ad.
                HistoryItemActivity.this.finish();
                aHandler.showFullAds(HistoryItemActivity.this,false);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Asks for confirmation, then deletes the thumbnail image. The stored URI is turned into a
     * file path, and the MediaStore row is removed first. Only when that call reports success are
     * the entry flags set, the file removed, a toast shown and the screen closed. If it reports
     * failure, the dialog closes and the screen stays with nothing marked.
     */
    private void deleteImage() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete_image));
        builder.setMessage(getResources().getString(R.string.photo_delete_msg))
                .setPositiveButton(getResources().getString(app.pnd.adshandler.R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        String uri = QRUtils.getRealPathFromURI(HistoryItemActivity.this, Uri.parse(pref.getHistoryThumbNail(HistoryItemActivity.this, pos)));
                        File fdelete = new File(uri);
                        boolean deletedshared = QRUtils.deleteFileFromMediaStore(getContentResolver(), fdelete);
                        if (deletedshared) {

                            // Three separate records: a per-entry deleted flag, the index of the
                            // last deleted entry, and the deleted-item flag that onCreate resets.
                            pref.setHistoryDelete(pos, true);
                            pref.setDeletePos(pos);
                            pref.setDeleteItem(true);
                            fdelete.delete();
                            Toast.makeText(HistoryItemActivity.this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(app.pnd.adshandler.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for confirmation, then sets the wallpaper to the bitmap shown in imageQR. clear()
     * resets the wallpaper before setBitmap. An IOException from either call is swallowed, so no
     * toast appears on failure.
     */
    private void setWallpaper() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_wallpaper));
        builder.setMessage(getResources().getString(R.string.edit_wallpaper_msg))
                .setPositiveButton(getResources().getString(app.pnd.adshandler.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The cast requires the drawable loaded by setImageURI to be a
                        // BitmapDrawable. Any other drawable type throws ClassCastException here.
                        Bitmap bitmap = ((BitmapDrawable) imageQR.getDrawable()).getBitmap();
                        WallpaperManager myWallpaperManager = WallpaperManager
                                .getInstance(getApplicationContext());
                        try {
                            myWallpaperManager.clear();
                            myWallpaperManager.setBitmap(bitmap);

                            Toast.makeText(HistoryItemActivity.this, getResources().getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();

                        } catch (IOException e) {
                        }

                    }
                })
                .setNegativeButton(getResources().getString(app.pnd.adshandler.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    private void shareSingleFile(Context context, String sub, String bodyText, String path) {
        System.out.println("1426 file path " + path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        ArrayList<Uri> al = new ArrayList<Uri>();
        al.add(Uri.fromFile(new File(path)));
        shareIntent.putExtra(Intent.EXTRA_STREAM, al);
        context.startActivity(Intent.createChooser(shareIntent, "Send mail..."));
    }


    /**
     * Label order defines the size index. Index 0 to 3 maps to 200, 250, 300 and 350 in both
     * changeSizeOfImage and changeImagesize, so all three must stay in step.
     */
    public static String[] getImageSizeLabels() {
        return new String[]{"200x200", "250x250", "300x300", "350x350"};
    }

    /**
     * Shows the size labels as a list dialog. The chosen size is applied to the given view, stored
     * as the image size, and imageQR is switched to FIT_XY. For example, tapping "300x300" gives
     * index 2 and size 300.
     */
    private void changeSizeOfImage(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Image Size");

        // The dialog callback's "position" is the tapped label's index in getImageSizeLabels().
        builder.setItems(getImageSizeLabels(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    QRUtils.changeImageSize(HistoryItemActivity.this, view, 200);
                    preference.setImageSize(200);
                    imageQR.setScaleType(ImageView.ScaleType.FIT_XY);

                } else if (position == 1) {
                    QRUtils.changeImageSize(HistoryItemActivity.this, view, 250);
                    preference.setImageSize(250);
                    imageQR.setScaleType(ImageView.ScaleType.FIT_XY);

                } else if (position == 2) {
                    QRUtils.changeImageSize(HistoryItemActivity.this, view, 300);
                    preference.setImageSize(300);
                    imageQR.setScaleType(ImageView.ScaleType.FIT_XY);

                } else if (position == 3) {
                    QRUtils.changeImageSize(HistoryItemActivity.this, view, 350);
                    preference.setImageSize(350);
                    imageQR.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                // Saves the tapped index as well as the size. With four labels the index is always
                // between 0 and 3, which is the range changeImagesize handles.
                preference.setImagePos(position);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Applies a size from a stored index without saving anything. Index 1 gives 250, and any index
     * outside 0 to 3 leaves the view unchanged.
     */
    private void changeImagesize(int position,View view) {

        if (position == 0) {
            QRUtils.changeImageSize(this, view, 200);

        } else if (position == 1) {
            QRUtils.changeImageSize(this, view, 250);


        } else if (position == 2) {
            QRUtils.changeImageSize(this, view, 300);


        } else if (position == 3) {
            QRUtils.changeImageSize(this, view, 350);



        }
    }
}
