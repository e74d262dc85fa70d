/*
 * Presents the current school's photo categories in a list. A tap either opens that category's sub
 * category list or starts CaptureActivity with the chosen category and sub category ids. Rows come
 * from the shared Common lists, which are reloaded from MasterDB first when the school's mode flag
 * is offline. The string field state switches the single ListView between the two lists, and both
 * the back key and the item click handler read and set it. Each choice first shows a CustomAlert
 * message whose yes image confirms it. Choices already listed by MasterDB.getTypes for the school
 * are refused, and an "others" sub category asks for free text that the OK button appends to the
 * type label.
 */
package com.tcs.stms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.util.ArrayList;

public class ListActivity extends AppCompatActivity {
    TextView titleView;
    TextView subtitleView;
    ListView listView;
    EditText othersInput;
    Button okButton;
    LinearLayout othersLayout;
    /**
     * Display names bound to categoryAdapter, filled by addListitems from index 1 of each category
     * row.
     */
    ArrayList<String> categoryNames = new ArrayList<String>();
    /**
     * Display names bound to subCategoryAdapter; the click handler clears and refills this same
     * list object for each category, so the adapter that wraps it shows the new names once it is
     * set on the ListView.
     */
    ArrayList<String> subCategoryNames = new ArrayList<String>();
    /**
     * Category rows hold the id at index 0, the display name at 1 and the alert text at 2. A
     * filteredSubCategories row holds the parent category id, sub category id, display name and
     * alert text, copied from indexes 0, 2, 3 and 4 of an allSubCategories row, in the same order
     * as subCategoryNames.
     */
    ArrayList<ArrayList<String>> categories, filteredSubCategories, photoCategories, photoSubCategories;
    ArrayList<ArrayList<String>> allSubCategories = new ArrayList<>();
    /**
     * Sub category name plus a newline, set when an others item is tapped; the OK button appends
     * the typed text to it.
     */
    String typeLabel;
    ArrayAdapter categoryAdapter, subCategoryAdapter;
    MasterDB database;
    private int blocks = 0, totalBlocks = 0;
    /**
     * Latest CustomAlert dialog; each yes listener dismisses the dialog through this field.
     */
    private Dialog dialog;
    // state "t" shows the category list, "s" the sub category list
    String state = "t", categoryId = "00", subCategoryId = "00", categoryName = "", indexHint = "0", stageHint = "0", levelHint = "0";

    @Override
    public void onBackPressed() {
        // state is only ever assigned the literals "t" and "s", so these == tests match by
        // reference. From the category list the user confirms before leaving; from the sub list
        // the screen just returns to the categories.
        if (state == "t") {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name_splash))
                    .setMessage("Do you want to go back?").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i;
                    // Goes to DetailsActivity when Common already holds data entries, otherwise to
                    // MainActivity; CLEAR_TOP closes activities above an existing instance of the
                    // target, and finish removes this screen.
                    if (Common.getDataArray().size() > 0) {
                        i = new Intent(ListActivity.this, DetailsActivity.class);
                    } else {
                        i = new Intent(ListActivity.this, MainActivity.class);
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Restores the category adapter and hides the others panel; subCategoryNames keeps its
            // old contents until the next category tap rebuilds it.
            listView.setAdapter(categoryAdapter);
            state = "t";
            othersLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list);
        database = new MasterDB(this);
        titleView = (TextView) findViewById(R.id.title);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        titleView.setTypeface(custom_font);
        subtitleView = (TextView) findViewById(R.id.title2);
        Typeface custom_font2 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        subtitleView.setTypeface(custom_font2);
        listView = (ListView) findViewById(R.id.list);
        othersInput = (EditText) findViewById(R.id.others);
        othersLayout = (LinearLayout) findViewById(R.id.linear);
        okButton = (Button) findViewById(R.id.okbutton);

        // Fills categoryNames before the adapters are built, so the first list shows its rows
        // without a data-change notification.
        addListitems();

        // Each row view gets the bundled font and white text; the typeface is loaded from assets
        // on every getView call.
        categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, categoryNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                tv.setTypeface(tf);
                tv.setTextColor(Color.WHITE);
                return v;
            }
        };
        subCategoryAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, subCategoryNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                tv.setTypeface(tf);
                tv.setTextColor(Color.WHITE);
                return v;
            }
        };
        listView.setAdapter(categoryAdapter);
        // The showcase tutorial appears only on the first launch recorded in this activity's
        // preferences.
        if (isFirstTime())
            firstView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The sub list is rebuilt for the tapped category only while categories are shown;
                // in state s the position indexes the sub list instead.
                if (state != "s") {
                    filteredSubCategories = new ArrayList<ArrayList<String>>();
                    for (int i = 0; i < allSubCategories.size(); i++) {
                        ArrayList<String> temp = new ArrayList<String>();
                        // Clearing on the first pass drops a previously opened category's names
                        // before matching rows are appended, because the adapter holds this same
                        // list.
                        if (i == 0 && subCategoryNames.size() > 0) {
                            subCategoryNames.clear();
                        }
                        // Example: tapping a category whose id is "02" keeps every sub row whose
                        // index 0 is "02" and lists its index 3 as the shown name.
                        if (allSubCategories.get(i).get(0).equals(categories.get(position).get(0))) {
                            subCategoryNames.add(allSubCategories.get(i).get(3));
                            temp.add(allSubCategories.get(i).get(0));
                            temp.add(allSubCategories.get(i).get(2));
                            temp.add(allSubCategories.get(i).get(3));
                            temp.add(allSubCategories.get(i).get(4));
                            filteredSubCategories.add(temp);
                        }
                    }
                }
                // A non-empty sub list means either a category with sub categories was just tapped
                // (state t) or a sub category was tapped (state s). An empty one means the
                // category is captured on its own with sub id "00".
                if (subCategoryNames.size() > 0) {
                    // The category id and name are kept for the later capture intent. state
                    // becomes s at once, while the ListView switches to the sub list only when yes
                    // is tapped.
                    if (state == "t") {
                        categoryId = categories.get(position).get(0);
                        categoryName = categories.get(position).get(1);
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ListActivity.this, custom_font, categories.get(position).get(2));
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listView.setAdapter(subCategoryAdapter);
                                dialog.dismiss();
                            }
                        });
                        state = "s";
                    } else if (subCategoryNames.get(position).equalsIgnoreCase("others") && state == "s") {
                        subCategoryId = filteredSubCategories.get(position).get(1);
                        // Example: sub name "Others" gives typeLabel "Others\n", and typing "Lab"
                        // then yields the type extra "Others\nLab".
                        typeLabel = filteredSubCategories.get(position).get(2) + "\n";
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ListActivity.this, custom_font, filteredSubCategories.get(position).get(3));
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                othersLayout.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // The lookup key is the category id followed by the sub id, so "02" and
                        // "05" give "0205"; a match blocks a second capture of that pair.
                        if (database.getTypes(Common.getSchoolId()).contains(filteredSubCategories.get(position).get(0) + filteredSubCategories.get(position).get(1))) {
                            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                            dialog = new CustomAlert().showAlertDialog(ListActivity.this, custom_font, "This photos for this category are already captured");
                            ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                            ImageView no = (ImageView) dialog.findViewById(R.id.no);
                            no.setVisibility(View.GONE);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                        // Capture starts only after yes. The type extra reads "category name - sub
                        // name", and the images extras start empty.
                        subCategoryId = filteredSubCategories.get(position).get(1);
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ListActivity.this, custom_font, filteredSubCategories.get(position).get(3));
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ListActivity.this, CaptureActivity.class);
                                i.putExtra("type", categoryName + " - " + filteredSubCategories.get(position).get(2));
                                othersLayout.setVisibility(View.GONE);
                                i.putExtra("catid", categoryId);
                                i.putExtra("subcatid", subCategoryId);
                                i.putExtra("images1", "");
                                i.putExtra("images2", "");
                                i.putExtra("position", "NA");
                                String transitionName = getString(R.string.transition);
                                // The shared-element transition animates from the tapped row view,
                                // which is final so this listener can reach it.
                                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ListActivity.this, view, transitionName);
                                ActivityCompat.startActivity(ListActivity.this, i, options.toBundle());
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    // With no sub categories, the category is refused if getTypes already holds
                    // its display name or its id followed by "00", the same id-plus-sub-id key
                    // form used elsewhere.
                    if (database.getTypes(Common.getSchoolId()).contains(categoryNames.get(position))) {
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ListActivity.this, custom_font, "This photos for this category are already captured");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                    // Example: a category with id "07" is checked as "0700".
                    if (database.getTypes(Common.getSchoolId()) != null && database.getTypes(Common.getSchoolId()).contains(categories.get(position).get(0) + "00")) {
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(ListActivity.this, custom_font, "This photos for this category are already captured");
                        ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                        ImageView no = (ImageView) dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(ListActivity.this, custom_font, categories.get(position).get(2));
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(ListActivity.this, CaptureActivity.class);
                            categoryId = categories.get(position).get(0);
                            // This branch is reached only from the category list, because state
                            // becomes s only when the sub list is non-empty and the list is not
                            // rebuilt while in state s. The type extra is therefore the category's
                            // display name.
                            if (state == "t")
                                i.putExtra("type", categoryNames.get(position));
                            i.putExtra("catid", categoryId);
                            i.putExtra("subcatid", "00");
                            i.putExtra("images1", "");
                            i.putExtra("images2", "");
                            i.putExtra("position", "NA");
                            String transitionName = getString(R.string.transition);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ListActivity.this, view, transitionName);
                            ActivityCompat.startActivity(ListActivity.this, i, options.toBundle());
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Starts capture for an others sub category with the ids and typeLabel stored when its
        // item was tapped. It uses no transition and leaves this screen and the panel as they are.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ListActivity.this, CaptureActivity.class);
                i.putExtra("catid", categoryId);
                i.putExtra("subcatid", subCategoryId);
                i.putExtra("position", "NA");
                i.putExtra("type", typeLabel + othersInput.getText().toString());
                i.putExtra("images1", "");
                i.putExtra("images2", "");
                startActivity(i);
            }
        });

    }

    /**
     * Loads the category and sub category rows into the fields. In offline mode both lists are
     * read from MasterDB for the current school and stored in Common, with a toast for each list
     * that comes back empty. In other modes, whatever Common already holds is used. categoryNames
     * is appended to, not cleared, and onCreate calls this once.
     */
    private void addListitems() {
        String modeFlag = database.getModeflag(Common.getSchoolId());
        if (modeFlag.equalsIgnoreCase("offline")) {
            photoCategories = new ArrayList<>();
            photoCategories = database.getPhotoCategoryDetails1(Common.getSchoolId());
            if (photoCategories.size() > 0) {
                // Common is overwritten only when rows were found, so an empty result leaves any
                // earlier list in Common in place.
                Common.setCommonCategoryList(photoCategories);
            } else {
                Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
            }
            photoSubCategories = new ArrayList<>();
            photoSubCategories = database.getPhotoSubCategoryDetails(Common.getSchoolId());
            if (photoSubCategories.size() > 0) {
                Common.setCommonSubCategoryList(photoSubCategories);
            } else {
                Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
            }
        }
        // These assignments run in every mode and share the list objects held by Common.
        categories = Common.getCommonCategoryList();
        allSubCategories = Common.getCommonSubCategoryList();
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).get(1));
        }
    }

    /**
     * Builds a one-off material showcase overlay explaining that tapping an item starts a capture,
     * with centred, custom-coloured body text and an underlined title.
     */
    private void firstView() {
        TextPaint strikeThroughPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strikeThroughPaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_menu_material));
        strikeThroughPaint.setStrikeThruText(false);
        strikeThroughPaint.setColor(getResources().getColor(R.color.login));
        TextPaint strikeThroughPaintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strikeThroughPaintTitle.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
        strikeThroughPaintTitle.setUnderlineText(true);
        strikeThroughPaintTitle.setColor(getResources().getColor(R.color.login1));
        ShowcaseView sv = new ShowcaseView.Builder(ListActivity.this)
                .withMaterialShowcase().setContentTitle("List items")
                .setContentText("Click on any item to capture photos")
                .setContentTextPaint(strikeThroughPaint)
                .setContentTitlePaint(strikeThroughPaintTitle)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(OnShowcaseEventListener.NONE)
                .replaceEndButton(R.layout.view_custom_button).build();
        sv.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
        sv.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
        sv.forceTextPosition(3);
    }

    /**
     * Returns true only on the first call for this activity. The RanBefore flag is read from
     * activity-private preferences and, when absent, written as true with commit, which saves
     * synchronously before the method returns.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

}
