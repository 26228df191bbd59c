/*
 * Shows a reward screen of twelve animal slots behind tiles, where the model's completed-set count
 * picks one of three animal kinds and how many slots are revealed. onCreateView reads the command
 * argument and resolves views by generated resource names. showAnimals then sets animated
 * backgrounds, click spins and which tiles stay covered, and schedules the reveal of the newest
 * slot. When command is not 2, music plays and the fragment later navigates to drawer item 0 with
 * command 0. Slot 6 may instead hold a promoted app's icon that opens its link.
 */
package net.fenrilix.traceletters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

public class TrophiesFragment extends CustomFragment {

    protected static final String TAG = MainFragment.class.getSimpleName();
    public static final String LAYOUT = "LAYOUT";
    /**
     * Must match the animalView0..11 and Tile0..11 ids in the layout and the twelve entries of
     * shownTiles.
     */
    public static final int NUM_ANIMALS = 12;
    public static final int ANIMAL_TYPES = 3;
    /**
     * type indexes ANIMALS and ICONS (0..2); uncovered counts revealed slots, normally 1..12.
     */
    int type = 0;
    int uncovered = 0;

    private float density;
    private boolean showCoomarketing = false;
    private ImageView[] animalView = new ImageView[NUM_ANIMALS];
    private AnimationDrawable[] animalAnimation = new AnimationDrawable[NUM_ANIMALS];
    Activity activity;
    View rootView;
    private TableLayout coverTiles;
    private Resources resources;
    /**
     * Defaults to 2 when no arguments are given; 2 means no music and no automatic navigation.
     */
    int command = 2;
    private Handler handler;

    public static String[] ANIMALS = {"bird", "butterfly", "fish"};
    public static int[] ICONS = {R.drawable.cage, R.drawable.cage, R.drawable.bowl};
    ImageView[] tiles = new ImageView[NUM_ANIMALS];
    /**
     * true means the slot is covered by its tile; showAnimals rewrites every entry.
     */
    boolean[] shownTiles = {true, true, true, true, true, true, true, true, true, true, true, true};

    public TrophiesFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = MyApplication.getAppResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            command = args.getInt("Command");
        }

        rootView = inflater.inflate(R.layout.trophies_fragment_layout, container, false);
        coverTiles = (TableLayout)rootView.findViewById(R.id.coverTiles);
        resources = MyApplication.getAppResources();

        // About 80% of views put the promoted app in slot 6.
        if(MyApplication.getRandomGenerator().nextFloat() < 0.8f) {
            showCoomarketing = true;
        } else {
            showCoomarketing = false;
        }

        for(int i = 0; i < NUM_ANIMALS; i++) {
            animalView[i] = (ImageView)rootView.findViewById(resources.getIdentifier("animalView" + i, "id", MyApplication.getContext().getPackageName()));
        }

        int completedSets = MyApplication.getModel().getCompletedSets();
        // Worked example: 13 sets gives type 12/12 = 1 (butterfly) and uncovered (12 % 12) + 1 =
        // 1. 36 gives type 2 and uncovered 12. 37 gives type 3, which triggers a reset to type 0
        // and one set. 0 gives type 0 and uncovered (-1 % 12) + 1 = 0, so no slot is revealed.
        type = (completedSets-1) / NUM_ANIMALS;
        if(type >= ANIMAL_TYPES) {
            MyApplication.getModel().resetProgress();
            type = 0;
            completedSets = 1;
        }

        uncovered = ((completedSets - 1) % (NUM_ANIMALS )) + 1;

        for(int i = 0; i < NUM_ANIMALS; i++) {
            tiles[i] = (ImageView) rootView.findViewById(resources.getIdentifier("Tile" + i,"id", MyApplication.getContext().getPackageName()));
            // Every tile shows the cage or bowl icon of the current kind.
            tiles[i].setImageResource(ICONS[type]);
        }

        showAnimals(ANIMALS[type], command);

        // Deferred until the view is attached; starts the frame animation of each uncovered slot,
        // including slot 6 in promo mode.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < NUM_ANIMALS; i++) {
                    if (!shownTiles[i] && animalAnimation[i] != null)
                        animalAnimation[i].start();
                }
            }
        });

        //Enable back button in the title now that an item is selected from left drawer.
        ((MainActivity) activity).getNavigationFragment().backButtonVisible(true);
        return rootView;
    }

    /**
     * The parameter type is a drawable name prefix such as "bird", giving
     * "birdanim0".."birdanim11". It always returns true.
     */
    public boolean showAnimals(String type, int command) {
        // Dereferenced without a null check, so MainActivity must have an app to show.
        AppMarketingInfo appToShow = MainActivity.getAppToShow();
        Log.i(TAG, "animated res " + appToShow.animatedIconResId);

        for (int i = 0; i < NUM_ANIMALS; i++) {
            if (showCoomarketing && i == 6) {
                animalView[i].setBackgroundResource(appToShow.animatedIconResId);
            } else {
                animalView[i].setBackgroundResource(resources.getIdentifier(type + "anim" + i, "drawable", MyApplication.getContext().getPackageName()));
            }

            // Final copy so the click listener sees this slot's index.
            final int tileIndex = i;

            animalView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showCoomarketing && tileIndex == 6) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appToShow.appLink)));
                    } else {

                        ObjectAnimator animator;

                        // Random direction, one full turn over 500 ms, with a sound.
                        if (MyApplication.getRandomGenerator().nextBoolean()) {
                            animator = ObjectAnimator.ofFloat(animalView[tileIndex], "rotation", 0.0f, 180.0f, 360.0f);
                        } else {
                            animator = ObjectAnimator.ofFloat(animalView[tileIndex], "rotation", 0.0f, -180.0f, -360.0f);
                        }

                        animator.setDuration(500);
                        animator.start();
                        MyApplication.getSoundManager().play(R.raw.rotation);
                    }
                }
            });

            // The cast requires each background to be an AnimationDrawable, including the promoted
            // icon.
            animalAnimation[i] = (AnimationDrawable) animalView[i].getBackground();
        }

        // Slots below uncovered are revealed and the rest are covered, except slot 6 in promo
        // mode, which is always revealed.
        for(int i = 0; i < uncovered; i++) {
            shownTiles[i] = false;
        }
        for(int i = uncovered; i < NUM_ANIMALS; i++) {
            if (showCoomarketing && i == 6)
                shownTiles[i] = false;
            else
                shownTiles[i] = true;
        }

        // disable animation and hiding on coomarketing section
        for(int i = 0; i < NUM_ANIMALS; i++) {
            if (showCoomarketing && i == 6)
                shownTiles[i] = false;
        }

        // Background music plays only on the automatic reward path (command other than 2).
        if(command != 2) {
            MyApplication.getSoundManager().playWithMediaPlayer("forestfrolic.ogg");
        }

        // This Handler posts to the looper of the calling thread. The timeline is: tiles at 1 s,
        // volume fade at 12 s, navigation at 14 s. onDestroyView cancels the tiles and the
        // navigation; the fade only touches the music, which plays on.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.i("TrophiesFragment", "after 1000");

                coverTiles.setVisibility(View.VISIBLE);
                for(int i = 0; i < NUM_ANIMALS; i++) {
                    // Covered slots get their tile shown. Only the newest revealed slot (uncovered
                    // - 1) gets its tile shown and then faded from 1 to 0 over 2 s, with sound and
                    // animation. Other revealed slots get no visibility change here.
                    if (shownTiles[i]) {
                        tiles[i].setVisibility(View.VISIBLE);
                    } else if (!shownTiles[i] && i == (uncovered - 1)) {
                        tiles[i].setVisibility(View.VISIBLE);
                        MyApplication.getSoundManager().play(R.raw.bird1);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(tiles[i], "alpha", 1.0f, 0.0f);
                        animalAnimation[i].start();
                        animator.setDuration(2000);
                        animator.start();
                    }
                }
            }
        }, 1000);

        if(command != 2) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.i("TrophiesFragment", "after 12000");
                    MyApplication.getSoundManager().setVolumeWithDelay(0.2f, 1);
                }
            }, 12000);

            // Navigates back to item 0 with command 0 after 14 s; this is cancelled if the view is
            // destroyed first.
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.i("TrophiesFragment", "after 14000 running on main thread " + (Looper.myLooper() == Looper.getMainLooper()));
                    Bundle args = new Bundle();
                    args.putInt("Command", 0);
                    ((MainActivity) activity).onNavigationDrawerItemSelected(0, args);
                }
            }, 14000);
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // handler is created in showAnimals, which onCreateView always calls, so it is set here.
        // Passing null removes every pending post.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void backButtonPressed() {
        Log.i("TrophiesFragment", "back");
        // From the manual path (command 2) back goes to item 0 with command 1, otherwise with
        // command 0.
        if(command == 2) {
            Bundle args = new Bundle();
            args.putInt("Command", 1);
            ((MainActivity) activity).onNavigationDrawerItemSelected(0, args);
        } else {
            Bundle args = new Bundle();
            args.putInt("Command", 0);
            ((MainActivity) activity).onNavigationDrawerItemSelected(0, args);
        }
    }
}
