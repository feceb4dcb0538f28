/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one fragment container. onCreate
 * sets the toolbar, then calls initNavigationDrawer, which wires the header icons and drawer
 * header and loads the home EventFragment. It reads the saved city id only after that. The drawer
 * items and the phone icon all go through loadFragment, which builds a fragment from its class
 * name, passes city_id and title as arguments, and switches the action bar between a custom city
 * title for "Home" and a plain title for other screens. The drawer header shows the user's name,
 * account link and logout only when SpitechUtility.isOnline reports true.
 */
package velvatra.in.velvatra.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velvatra.in.velvatra.R;

import spitech.co.in.spitech.SpiTechSession;
import spitech.co.in.spitech.SpitechUtility;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Captured in onCreate before initNavigationDrawer; the non-Home branch of loadFragment
     * dereferences it.
     */
    private ActionBar actionBar;
    /**
     * Defaults to "0". onCreate replaces it with the session city id, but only after
     * initNavigationDrawer has already loaded the first home fragment with "0"; later Home
     * selections from the drawer pass the stored value.
     */
    private String city_id="0";
    private ImageView ic_fb,ic_phone,ic_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        initNavigationDrawer(toolbar);
        // A null id and the id "0" both leave city_id at its default.
        if (SpiTechSession.getSessionCityId(context) != null && !SpiTechSession.getSessionCityId(context).equalsIgnoreCase("0"))
        {
            city_id = SpiTechSession.getSessionCityId(context);
        }
    }

    public  void initNavigationDrawer(Toolbar toolbar)
    {
        // tag and context are set here rather than in onCreate, and onCreate's session check uses
        // context only after this call.
        tag = getClass().getSimpleName();
        context = this;
        ic_fb = (ImageView)findViewById(R.id.ic_fb);
        ic_phone = (ImageView)findViewById(R.id.ic_phone);
        ic_web = (ImageView)findViewById(R.id.ic_web);

        ic_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fest's Facebook page through SpitechUtility.launchWeb.
                SpitechUtility.launchWeb(context,"https://www.facebook.com/acmefest/");
            }
        });

        ic_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone icon opens the contact fragment with city "0", the same as the
                // drawer's Contact item.
                loadFragment(context,"velvatra.in.velvatra.app.ContactFragment", "Contact Us", "0");
            }
        });

        ic_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpitechUtility.launchWeb(context,"http://acmefest.example/");
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the hamburger icon to the drawer's open and close state; syncState sets
        // the icon to match the current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView =    (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon's own colours instead of the default tint.
        navigationView.setItemIconTintList(null);

        View headerview = navigationView.getHeaderView(0);
        TextView name = (TextView) headerview.findViewById(R.id.lblName);
        TextView address = (TextView) headerview.findViewById(R.id.lblAddress);
        TextView logout = (TextView) headerview.findViewById(R.id.lblLogout);
        // Only in this branch do the name and account labels get click handlers, and only here do
        // the account and logout labels become visible.
        if (SpitechUtility.isOnline(this))
        {
            name.setText(SpiTechSession.getLoggedInName(context));
            address.setVisibility(View.VISIBLE);
            // For example, a session role of "Customer" shows "My Account(Customer)".
            address.setText("My Account("+SpiTechSession.getSessionRole(context)+")");
            address.setClickable(true);
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role is compared ignoring case, as in Login.moveToPage, to choose the
                    // staff or customer dashboard; the name label below uses the same rule to
                    // choose the profile screen.
                    if(SpiTechSession.getSessionRole(context).equalsIgnoreCase("staff"))
                    {
                        Intent i = new Intent(MainActivity.this, velvatra.in.velvatra.staff.Dashboard.class);
                        startActivity(i);
                    }
                    else
                    {
                        Intent i = new Intent(MainActivity.this, Dashboard.class);
                        startActivity(i);
                    }
                }
            });

           name.setClickable(true);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(SpiTechSession.getSessionRole(context).equalsIgnoreCase("staff"))
                    {
                        Intent i = new Intent(MainActivity.this, velvatra.in.velvatra.staff.Profile.class);
                        startActivity(i);
                    }
                    else
                    {
                        Intent i = new Intent(MainActivity.this, Profile.class);
                        startActivity(i);
                    }
                }
            });

            logout.setVisibility(View.VISIBLE);
            logout.setClickable(true);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is cleared before Login starts, so Login's own session check
                    // does not send the user straight back to a dashboard. NEW_TASK with
                    // CLEAR_TASK removes the existing activities, and the "logout" extra makes
                    // Login also sign out of Facebook.
                    Intent i = new Intent(context, Login.class);
                    i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("logout", "ok");
                    SpiTechSession.clearMySession(context);
                    startActivity(i);
                    finish();
                }
            });
        }
        else
        {
            // In this branch only the header name stays visible, and it has no click handler.
            address.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        }

        LinearLayout header = (LinearLayout) headerview.findViewById(R.id.header);
              header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header opens Login only when isOnline is false; otherwise the tap
                // does nothing.
                if(!SpitechUtility.isOnline(MainActivity.this)) {
                    Intent i = new Intent(MainActivity.this, Login.class);
                    startActivity(i);
                }
            }
        });


        // The same nav_view is looked up again to register this activity as the item listener.
        NavigationView navigationView1 = (NavigationView) findViewById(R.id.nav_view);
        navigationView1.setNavigationItemSelectedListener(this);
        loadFragment(context,"velvatra.in.velvatra.app.EventFragment","Home",city_id);
    }

    /**
     * Replaces the action bar title with a custom view showing the session city, or "Select City"
     * when there is none, above an "All City" line; tapping either label opens Location. It does
     * nothing when there is no action bar.
     */
    void setCustomActionBar()
    {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            View customView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
            TextView title = (TextView) customView.findViewById(R.id.title);
            TextView sub_title = (TextView) customView.findViewById(R.id.sub_title);
            sub_title.setText("All City");
            if (SpiTechSession.getSessionCity(context) != null)
            {
                title.setText(SpiTechSession.getSessionCity(context));
            }
            else
            {
                title.setText("Select City");
            }

            sub_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, Location.class);
                    startActivity(i);
                }
            });

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, Location.class);
                    startActivity(i);
                }
            });
            actionBar.setCustomView(customView);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The rate and share items load no fragment. The drawer closes after every item, and returning
     * true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            loadFragment(context,"velvatra.in.velvatra.app.EventFragment", "Home", city_id);
        } else if (id == R.id.nav_about) {
            loadFragment(context,"velvatra.in.velvatra.app.AboutFragment", "About Us", "0");
        } else if (id == R.id.nav_service) {
            loadFragment(context,"velvatra.in.velvatra.app.ServiceFragment", "Our Services", "0");
        } else if (id == R.id.nav_contact) {
            loadFragment(context,"velvatra.in.velvatra.app.ContactFragment", "Contact Us", "0");
        } else if (id == R.id.nav_enquiry) {
            loadFragment(context,"velvatra.in.velvatra.app.EnquiryFragment", "Enquiry", "0");
        } else if (id == R.id.nav_feedback) {
            loadFragment(context,"velvatra.in.velvatra.app.FeedbackFragment", "Feedback", "0");
        }else if (id == R.id.nav_gallery) {
            loadFragment(context,"velvatra.in.velvatra.app.GalleryCategoryFragment", "Gallery", "0");
        } else if (id == R.id.nav_video)
        {
            loadFragment(context,"velvatra.in.velvatra.app.VideoFragment", "Acme Fest's Videos", "0");
        }
        else if (id == R.id.nav_rete)
        {
           SpitechUtility.launchMarket(context);
        }
        else if (id == R.id.nav_share)
        {
            String subject = "ACME FEST";
            String shareBody = "Event Manager\n";
                    // The share text is the "Event Manager" line followed by the app's store link,
                    // each on its own line.
                    shareBody += "https://play.google.com/store/apps/details?id=velvatra.in.velvatra\n";
            SpitechUtility.shareText(context, subject, shareBody);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * loadFragment builds the fragment by fully qualified class name with Fragment.instantiate, so
     * a wrong name fails only at runtime. Only the exact title "Home", ignoring case, gets the
     * custom city action bar.
     */
    public void loadFragment(Context _context,String fragmentName,String title,String city_id)
    {
        if (title.equalsIgnoreCase("Home"))
        {
            setCustomActionBar();
        }
        else
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setCustomView(null);
        }
        Bundle args = new Bundle();
        args.putString("city_id", city_id);
        args.putString("title", title);
        FragmentTransaction frgManager = getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(_context, fragmentName);
        fragment.setArguments(args);
        frgManager.replace(R.id.container, fragment);
        // A fragment goes on the back stack only when the container already holds one. The first
        // fragment is therefore not on the stack, and back from it leaves the activity. Going Home
        // then About and pressing back returns to Home.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) frgManager.addToBackStack(null);
        frgManager.commit();
    }
}
