package com.zentaro.powerplug.common.userinterface;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zentaro.megracloud.PowerPlugGroupCreateCompletion;
import com.zentaro.megracloud.PowerPlugGroupSettingsSetCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.userinterface.wizard.WizardOneActivity;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

/**
 * Base for the app's drawer screens: sets up toolbar, slide menu and wait spinner, and turns the
 * last tapped menu item into navigation once the drawer moves.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    public static final int     SMOOTH_DURATION = 1000;
    public static final int     ALPHA_TRANSPARENT = 128;  // 0..255
    public static final int     ALPHA_OPAQUE = 255;       // 0..255
    

    // UI
    public Toolbar              _uiToolbar;
    public DrawerLayout         _uiDrawer;
    public ActionBarDrawerToggle _uiToggle;
    public NavigationView       _uiNavigationView;
    public Menu                 _uiNavigationMenu;
    private Model				_model;
    private Handler				_hdl;
    private Context 			_context;
    private int					_lastMenueItemClicked; 
    
    /**
     * Navigation is triggered from the slide callback, not from the item click, so it runs while
     * the drawer is closing after a tap.
     */
    DrawerLayout.DrawerListener onDrawerChanged = new DrawerLayout.DrawerListener()
    {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                // Fires on every slide step; selectSlideMenuItem() resets the stored item to
                // nav_username, so only the first step after a tap starts anything.
                selectSlideMenuItem();
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // set layout
        setContentView(R.layout.view_navigation);
        
        //--get model
        _model = ApplicationEx.getApplication().getModel(); 
        
        //--handler
        _hdl = new Handler();

        //--toolbar
        _uiToolbar = (Toolbar) findViewById(R.id.toolbar);
        
        // Zero insets put the title right next to the drawer toggle icon.
        _uiToolbar.setContentInsetStartWithNavigation(0);
        _uiToolbar.setTitleMargin(0, 0, 0, 0);

        setSupportActionBar(_uiToolbar);

        // slide menu drawer
        _uiDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle needs the toolbar set as support action bar first so it can draw the
        // hamburger icon there.
        _uiToggle = new ActionBarDrawerToggle(this, _uiDrawer, _uiToolbar, R.string.SlideMenu_Open, R.string.SlideMenu_Close);
        _uiDrawer.addDrawerListener(_uiToggle);
        // Both listeners are needed: the toggle animates the icon, this one starts the navigation.
        _uiDrawer.addDrawerListener(onDrawerChanged);   
        
        // left navigation menu
        _uiNavigationView = (NavigationView) findViewById(R.id.nav_view);
        
        // set icons workaround
        // TODO: set icons with color selector
        _uiNavigationView.setItemIconTintList(null);
               
        _uiNavigationView.setNavigationItemSelectedListener(this);
     
        // get navigation menu for modifications
        _uiNavigationMenu = _uiNavigationView.getMenu();
        
        // set context
        _context = this;
        
        
        // first menu item
        _lastMenueItemClicked = R.id.nav_username;
    }
    
    /**
     * Menu visibility is refreshed on every resume because login or logout may have happened on
     * another screen.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // do not pause/resume indicator,
        // handle manually in onXXXCompletion() callback functions
        
        // set visibility state
        _visible = true;
                
        // set menu options visibility
        // e.g. show log in menu item only if user is not logged in
        setNavigationMenuItemsVisibility();

        // replies that arrived while paused show now
        for (Runnable reply : _repliesWhilePaused)
        {
            reply.run();
        }
        _repliesWhilePaused.clear();
    }
    
    /**
     * The spinner must be hidden before _visible turns false, since hideWaitIndicator() does
     * nothing while not visible.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // hide wait indicator - do it only if you are on such activity
        hideWaitIndicator();
        
        // set visibility state
        _visible = false;      
    }
    
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        _uiToggle.syncState();
    }
    
    /**
     * At most one progress dialog is kept; showWaitIndicator() dismisses any older one before
     * replacing it.
     */
    ProgressDialog _wait;
    
    /**
     * true if current activity is visible
     */
    boolean _visible = false;
    /**
     * Async completion callbacks check this so they don't touch the UI of a paused activity.
     */
    public boolean isVisible()
    {
        return _visible;
    }

    /**
     * Work that replies bring for the screen while the activity is paused; onResume runs it.
     */
    private ArrayList<Runnable> _repliesWhilePaused = new ArrayList<Runnable>();

    /**
     * Runs a reply's work on the screen now if the activity is visible, else once it resumes.
     */
    public void runWhenVisible(Runnable reply)
    {
        if (_visible)
        {
            reply.run();
        }
        else
        {
            _repliesWhilePaused.add(reply);
        }
    }
    
    /**
     * shows wait spinner
     */
    public void showWaitIndicator()
    {
    	// Nothing is shown while paused, which avoids opening a dialog on a window that isn't in
    	// front.
    	if (_visible)
    		{
    		if (_wait != null)
    			{
    			_wait.dismiss();
    			}
    		_wait =  
    			ProgressDialog.show(
    				this, 
    				Branding.getString(R.string.Main_Title), 
    				Branding.getString(R.string.Common_Wait));    	
    		}
    }
    
    /**
     * hides wait spinner
     */
    public void hideWaitIndicator()
    { 
    	if (_visible)
    		{
    		if (_wait != null)
    			{
    			_wait.dismiss();
    			}
    		_wait = null;
    		}
    }
    
    // formating methods
    // long date
    // convert long date (seconds) to human readable format
    public String getFormatedDate(long longDate)
    {
        Calendar calendar = Calendar.getInstance();
        // Input is in seconds, Calendar wants milliseconds; 1500000000 becomes 1500000000000 ms.
        calendar.setTimeInMillis(longDate * 1000);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Rebuilt from year, month and day alone so the time of day is dropped before formatting.
        GregorianCalendar gCalendar = new GregorianCalendar(year, month, day);

        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(gCalendar.getTime());
    }
    
    /**
     * Resolves a content URI to a file path via the MediaStore DATA column. It blocks on the
     * calling thread; without that column or a row, the path is null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(this, contentUri, filePathColumn, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String res = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
        cursor.close();
        return res;
    }

    // convert time to human readable format
    // time is encoded as HHMM (e.g. 15 -> 00:15, 2345 -> 23:45)
    public String getFormatedTime(int time)
    {
        // Example: 905 gives minutes "5" and hours "9", padded below to "09:05".
        String minutes = Integer.toString(time % 100);
        String hours = Integer.toString(time / 100);
        if (time % 100 < 10)
        {
            // 0 + minutes is string concatenation here, adding a leading "0".
            minutes = 0 + minutes;
        }
        if (time / 100 < 10)
        {
            hours = 0 + hours;
        }
        return hours + ":" + minutes;
    }
    
    /**
     * Bit i of days stands for weekday i of Schedule_DaysList, bit 0 being Sunday; 127 (all seven
     * bits) means every day.
     */
    public String getFormatedWeekDays(int days)
    {
        
        if (days != Math.pow(2, 7) - 1)
        {
            // all days are not enabled
            
            ArrayList<Integer> scheduleDays = new ArrayList<Integer>();
            
            // From 2^6 until 2^0 (bits reversed interpretation)
            for (int i = 6; i >= 0; i--)
            {
                // Greedy subtraction of powers of two reads the set bits from high to low; 65
                // gives days 6 and 0.
                if (days >= Math.pow(2, i))
                {
                    scheduleDays.add(i);
                    days = (int)(days - Math.pow(2, i));
                    if (days == 0)
                    {
                        // Stops early once every set bit has been taken.
                        break; // no lower bits left
                    }
                }
            }
            
            // The loop collected days high to low; sorting gives the weekday order of the array.
            Collections.sort(scheduleDays);
            
            String[] weekDays = getResources().getStringArray(R.array.Schedule_DaysList);
            
            String ausgabe = "";
            
            for (int i = 0; i < scheduleDays.size(); i++)
            {
                // Sunday is skipped here and appended last, so the list runs Monday to Sunday.
                if (scheduleDays.get(i) > 0)
                {
                    // Sunday (0) is placed in the end of the string
                    ausgabe += weekDays[scheduleDays.get(i)] + ", ";
                }
            }
            
            if (scheduleDays.contains(0))
            {
                // correct Sunday placement
                ausgabe += weekDays[0];
            }
            else if (ausgabe.length() > 0)
            {
                // Cut ", " if Sunday is not contained; no days at all leave the string empty
                ausgabe = ausgabe.substring(0, ausgabe.length()-2);
            }
            return ausgabe;
        }
        
        else
        {
            return getResources().getString(R.string.Schedule_Everyday);
        }
        
    }

    // convert coordinate from micro degree format to human readable format "°'.2f''L"
    @SuppressLint("DefaultLocale") 
    public String getReadableCoordinate(int coordinate, String suffixPositive, String suffixNegative)
    {
        
        String suffix = "";
        // Input is micro degrees; 48137154 gives 48.137154°.
        // 1° = 1 000 000 micro degrees; 1 degree = 60 min; 1 min = 60 sec
        final double MDEG_TO_DEG = 1.0E-6;
        
        double degrees = coordinate * MDEG_TO_DEG;
        
        // Fractional part times 60: 0.137154° is 8.229 minutes, 0.229 minutes is 13.75 seconds, so
        // 48°8'13.75''.
        double minutes = (degrees - (int) degrees) * 60.0;
        double seconds = (minutes - (int) minutes) * 60.0;
        
        // The sign moves into the suffix and the printed parts are made absolute, so -48137154
        // prints the same digits with the negative suffix.
        if (coordinate >= 0)
        {
            suffix = suffixPositive;
        }
        else
        {
            suffix = suffixNegative;
        }
        
        return String.format(
            "%d°%d\'%.2f\'\'%s", 
            Math.abs((int)degrees), 
            Math.abs((int)minutes), 
            Math.abs(seconds), 
            suffix);
    }

    @Override
	public boolean onNavigationItemSelected(MenuItem item) 
    {
 		// Only remembers the item; the actual navigation waits for onDrawerSlide while the drawer
 		// closes.
 		_uiDrawer.closeDrawer(Gravity.START);		
		_lastMenueItemClicked = item.getItemId();
		// Returning false leaves the item not shown as selected.
		return false;
	}

	private void selectSlideMenuItem()
	{
		// run on ui because menu is visible until new activity is started
		Handler mainHandler = new Handler(_context.getMainLooper());
		// Copied and reset at once so later slide steps don't start the same screen again.
		final int lastItemId = _lastMenueItemClicked;
		
		_lastMenueItemClicked = R.id.nav_username; 
		
		Runnable pendingRunnable = new Runnable()
		{		
			@Override
			public void run() 
			{		
				Intent intent = null;
		    	
				// clean activity stack
                Intent startIntent = new Intent(_context, StartActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                
		        boolean isActivity = true;
		        
		        
		        if (lastItemId == R.id.nav_username)				
		        {     
		        	// do nothing for user icon
		        	isActivity = false;
		        }
		        else if (lastItemId == R.id.nav_start)				
		        {
		        	intent = startIntent;
		        }                       
		        else if (lastItemId == R.id.nav_new_socket)				
		        {
		        	intent = new Intent(_context, WizardOneActivity.class);			        	
		        }
		        else if (lastItemId == R.id.nav_new_group)				
		        {
                    // The group request runs async; MainActivity opens at once and gets the
                    // EXTRA_CREATE_NEW_GROUP extra.
                    createGroup();
		        	intent = new Intent(_context, MainActivity.class);   
                    intent.putExtra(MainActivity.EXTRA_CREATE_NEW_GROUP, "createNewGroup");
		        }
		        else if (lastItemId == R.id.nav_main_sockets)				
		        {			        	
		            intent = new Intent(_context, MainActivity.class);
		        }           
		        else if (lastItemId == R.id.nav_login)				
		        {			        	
	            	intent = new Intent(_context, LoginActivity.class);
		        }
		        else if (lastItemId == R.id.nav_register)				
		        {			        	
		        	intent = new Intent(_context, RegisterActivity.class);
		        }  
		        else if (lastItemId == R.id.nav_website)				
		        {			        	
			        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getString(R.string.Branded_Website)));
		        } 
		        else if (lastItemId == R.id.nav_map)
		        {
		        	intent = new Intent(_context, MapActivity.class);
		        }
		        else if (lastItemId == R.id.nav_logout)				
		        {	
		        	isActivity = false;
		            // Logout only opens a confirm dialog; no screen starts from here.
		            doLogout();
		        }
		         
		        // run inernal activitiy
		        if (isActivity)
				{
		            startActivity(startIntent);
		            overridePendingTransition(0, 0);
		            
		            // nav_start's intent is startIntent itself, already started above.
		            if (intent != startIntent)
	            	{
		        	    startActivity(intent);
	            	}
				}		// do activity if (isActivity)
			}			// run
		};				// new runnable			
		
		// set runnable
		mainHandler.post(pendingRunnable);
	}

	@Override
	public void onBackPressed() 
	{
		// The first back press only closes an open drawer; back leaves the screen only when it is
		// closed.
		if (_uiDrawer != null)
		{
			if (_uiDrawer.isDrawerOpen(Gravity.START))
		    {
		    	_uiDrawer.closeDrawer(Gravity.START);
		    }
			else
			{	  	
		        super.onBackPressed();
			}
		}
	    else 
	    {
	        super.onBackPressed();
	    }
	}
	
	/**
	 * returns true if use is logged otherwise false
	 * @return true or false
	 */
	private boolean isLogged()
	{
		// Besides the result, also writes the welcome title to the username item as a side effect.
		boolean result = true;
		
		// model
    	Model model = ApplicationEx.getApplication().getModel();

    	// check if user is logged
    	if ((model.getUsername() != null) && (model.getUsername().length() > 0))
    	{
    		// user is logged
    		
    		// set user name
    		String welcomeUser = String.format(
    				getString(R.string.SlideMenu_Welcome),    					
					"<font color=" + Color.parseColor("#" + Integer.toHexString(getResources().getColor(R.color.branding_color_focus))) + "><b>" + model.getUsername() + "</b></font>"
					);
    		_uiNavigationMenu.findItem(R.id.nav_username).setTitle(Html.fromHtml(welcomeUser));
    	}
    	else
		{
    		// user is not logged
			result = false;	
		}
    	
    	// return result
		return result;
	}
	
	/**
	 * Logged-in users see account items; guests see start, login and register. isLogged() is
	 * re-evaluated for each line.
	 */
	private void setNavigationMenuItemsVisibility()
	{
		_uiNavigationMenu.findItem(R.id.nav_username).setVisible(isLogged());
		_uiNavigationMenu.findItem(R.id.nav_start).setVisible(!isLogged());
		_uiNavigationMenu.findItem(R.id.nav_main_sockets).setVisible(isLogged());
		_uiNavigationMenu.findItem(R.id.nav_new_socket).setVisible(isLogged());
		_uiNavigationMenu.findItem(R.id.nav_new_group).setVisible(isLogged());
		_uiNavigationMenu.findItem(R.id.nav_login).setVisible(!isLogged());
		_uiNavigationMenu.findItem(R.id.nav_register).setVisible(!isLogged());
		_uiNavigationMenu.findItem(R.id.nav_logout).setVisible(isLogged());	
	}

    private void createGroup()
    {
        showWaitIndicator();
        
        ApplicationEx.getApplication().getMcPowerplug().groupCreate(
            Branding.getString(R.string.GroupAdd_Title),
            _hdl,
            new PowerPlugGroupCreateCompletion()
		    {
                @Override
                public void onGroupCreateCompletion(final String error, String subAddress)
                {   
                    // The drawer opens the main screen at once, so this activity is mostly
                    // paused by now: the group is added all the same, and an error shows once
                    // the activity is in front again.
                    hideWaitIndicator();

                    if ((error != null) && (error.length() > 0))
                    {
                        runWhenVisible(reportGroupError(error));
                    }
                    else
                    {
                        // set attributes
                        final Group group = new Group();	
                        // Added to the list before its fields are set; same object, so the
                        // list sees the later values.
                        _model.getAllGroups().add(group);	
                        group.setName(Branding.getString(R.string.GroupAdd_Title));
                        group.setSubAddress(subAddress);

                        // set default time zone
                        ApplicationEx.getApplication().getMcPowerplug().groupSettingsSet(
                            subAddress, "", "",
                            _hdl,
                            new PowerPlugGroupSettingsSetCompletion()
                            {                                                    
                                @Override
                                public void onGroupSettingsSetCompletion(final String error)
                                {   
                                    if ((error != null) && (error.length() > 0))
                                    {
                                        runWhenVisible(reportGroupError(error));
                                    }
                                    else
                                    {
                                        // set local model data
                                        group.getGroupSettings().setTimeZone("");
                                        group.getGroupSettings().setProfilePicture("");

                                    }   // succeed
                                }       // callback
                            });         // set group settings    
                        
                        // Saved right away, before the settings call above has returned.
                        ApplicationEx.getApplication().setModel();
                        
                    }   // New group created succeed
                }       // callback
            });         // create group
    }

    private Runnable reportGroupError(final String error)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                ErrorHelper.reportError(
                    BaseActivity.this, 
                    R.string.GroupSettings_Title, 
                    R.string.GroupSettings_Error, 
                    error);
            }
        };
    }
    
    private void doLogout()
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle(Branding.getString(R.string.Logout_Title));
        bld.setMessage(Branding.getString(R.string.Logout_Message));
        bld.setPositiveButton(Branding.getString(R.string.Common_Ok), logoutClickedEx);
        bld.setNegativeButton(Branding.getString(R.string.Common_Cancel), null);
        bld.show();
    }
    
    private DialogInterface.OnClickListener logoutClickedEx = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            doLogoutEx();
        }
    };
    
    private void doLogoutEx()
    {
        // remove username/password
        _model.setUsername(null);
        _model.setPassword(null);

        // remove all sockets
        for (int index = _model.getAllSockets().size()-1; index >= 0; index--)
        {
            Socket s = _model.getAllSockets().get(index);
            
            _model.getAllSockets().remove(s);
        }

        // save model
        ApplicationEx.getApplication().setModel();

        //--goto start again
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(intent);
        // finish() drops this logged-in screen so back doesn't return to it.
        finish();
    }
    
}       // BaseActivity
