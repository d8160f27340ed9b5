/*
 * Hosts the user profile as five swipeable pages: general data, personal data, personal address,
 * business address and business location. Each resume fetches the profile with
 * ConsultarPerfilTask. postConsultarPerfil then splits the addresses by type and pushes data into
 * each page. Update tasks report back through postActualizaPerfil or
 * postActualizarDireccionPerfil, which fetch the profile again and tell the page concerned. The
 * backtask field allows one task at a time, and each callback clears it first.
 */
package com.mx.pelriza.comuxpress.activity.tae.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mx.pelriza.comuxpress.R;
import com.mx.pelriza.comuxpress.activity.menu.BaseDrawerActivity;
import com.mx.pelriza.comuxpress.activity.menu.Grid_Menu;
import com.mx.pelriza.comuxpress.connection.RestException;
import com.mx.pelriza.comuxpress.model.ConfigBaseDrawer;
import com.mx.pelriza.comuxpress.model.Direccion;
import com.mx.pelriza.comuxpress.model.Perfil;
import com.mx.pelriza.comuxpress.model.ResponseMessage;
import com.mx.pelriza.comuxpress.task.BackAsyncTask;
import com.mx.pelriza.comuxpress.task.ConsultarPerfilTask;
import com.mx.pelriza.comuxpress.utils.UIUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad para Mostrar Descripcion de Perfil de Usuario
 */
public class ProfilePagerActivity extends BaseDrawerActivity {
	
	/**
	 * Set while a task runs. Each post* callback clears it so the next task can start.
	 */
	private BackAsyncTask backtask;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	private PageIndicator mIndicator;
	/**
	 * Filled on each profile response from the addresses with type 3 (personal) and type 2
	 * (business).
	 */
	private static Direccion direccionPersonal;
	private static Direccion direccionNegocio;
	private String name = "PERFIL";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.inflateNewLayout(R.layout.activity_profile_pager);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// The order of the pages fixes the indexes 0 to 4 that the callbacks use to cast and reach
		// each fragment.
		mSectionsPagerAdapter.add(GeneralDataFragment.class, null);
		mSectionsPagerAdapter.add(PersonalDataFragment.class, null);
		mSectionsPagerAdapter.add(PersonalAddressFragment.class, null);
		mSectionsPagerAdapter.add(BusinessAddressFragment.class, null);
		mSectionsPagerAdapter.add(BusinessAddressLocationFragment.class, null);

			    
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With a limit of 4 on each side, all five pages stay created, so the update calls can
		// reach every fragment.
		mViewPager.setOffscreenPageLimit(4);
		mIndicator = (CirclePageIndicator) findViewById(
                R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		if(savedInstanceState != null){
			mViewPager.setCurrentItem(savedInstanceState.getInt("tab",0));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the data is reloaded after returning from other screens.
		doExecuteTask(new ConsultarPerfilTask(this, true, getResources().getString(R.string.postConsultarPerfil)));
	}
	
	
    @Override
    public void onBackPressed() {
    	//onBackPressed Metodo para ir a otra actividad
    	Intent in = new Intent(this, Grid_Menu.class); 
    	// CLEAR_TOP with SINGLE_TOP goes back to an existing Grid_Menu instance and removes the
    	// screens above it.
    	in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
    	        Intent.FLAG_ACTIVITY_SINGLE_TOP); 
    					startActivity(in);
    					finish();
   
    }
    @Override
    protected  void onSaveInstanceState(Bundle outState){
    	super.onSaveInstanceState(outState);
    	outState.putInt("tab",mViewPager.getCurrentItem());
    	
    }
    public void postConsultarPerfil(Perfil perfil, RestException error){
    	backtask = null;
    	/*Si existe error al consultar perfil, regresar a actividad anterior*/
    	if(error !=null){
    		 // On an error, the alert's button leaves the screen. A non-null perfil is still
    		 // applied below.
    		 UIUtils.alertWithListener(this, false, false, "¡Advertencia!", error.getMessageError(), null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onBackPressed();
				}
			});
    	}
    	if(perfil!=null){
    		/*Obtener CAT Direcciones Personal (3) y Negocio (2)*/
    		direccionPersonal = null;
    		direccionNegocio = null;
    		if(perfil.getDirecciones() != null){
    			for(Direccion direccion: perfil.getDirecciones()){
    				if(direccion.getIdTipoDomicilio().equals("3")) direccionPersonal = direccion;
    				else if(direccion.getIdTipoDomicilio().equals("2")) direccionNegocio = direccion;
    			}
    		}
    		
    		
    		//Actualiza datos en General Data Fragment
    		GeneralDataFragment gdFragment = (GeneralDataFragment) mSectionsPagerAdapter.getItem(0);
    		gdFragment.update(perfil,direccionPersonal);
    		
    		// Actualiza datos en Personal Data Fragment
    		PersonalDataFragment pdFragment = (PersonalDataFragment) mSectionsPagerAdapter.getItem(1);
    		pdFragment.update(perfil);
    		
    		// Actualiza datos en  Personal Address Fragment
    		PersonalAddressFragment paFragment = (PersonalAddressFragment) mSectionsPagerAdapter.getItem(2);
    		paFragment.update(direccionPersonal);
    		
    		// Actualiza datos en  Business Address Fragment
    	    BusinessAddressFragment baFragment = (BusinessAddressFragment) mSectionsPagerAdapter.getItem(3);
    	    baFragment.update(direccionNegocio);
    	    
    	    BusinessAddressLocationFragment balFragment = (BusinessAddressLocationFragment) mSectionsPagerAdapter.getItem(4);
    	    balFragment.update(direccionNegocio);
    	}
    }
    
    public void postActualizaPerfil(ResponseMessage response, String tipo){
		backtask = null;
		// backtask was just cleared, so this refresh always starts.
		doExecuteTask(new ConsultarPerfilTask(this, false, getResources().getString(R.string.postConsultarPerfil)));
		if(response.getResponse().equals("1")){
			// Photo uploads show no confirmation. Other personal-data saves show the saved alert.
			if(!tipo.equals("foto")){
				PersonalDataFragment pdFragment = (PersonalDataFragment) mSectionsPagerAdapter.getItem(1);
				pdFragment.actualizarPerfil();
			}
		}
		
	}
    
    public void postActualizarDireccionPerfil(ResponseMessage response, String idTipoDomicilio, boolean location, boolean soloFoto){
		backtask = null;
		doExecuteTask(new ConsultarPerfilTask(this, false, getResources().getString(R.string.postConsultarPerfil)));
		/*Evaluar si la respuesta es correcta (1) para eviar a llamar a cada fragmento*/
		if(response != null && response.getResponse().equals("1")){
			// idTipoDomicilio must be numeric text, or Integer.valueOf throws.
			switch (Integer.valueOf(idTipoDomicilio)) {
			case 2: //Caso Direccion Negocio CAT:2
				if(!location){
					BusinessAddressFragment baFragment = (BusinessAddressFragment) mSectionsPagerAdapter.getItem(3);
					baFragment.actualizarDireccionNegocio(soloFoto);
				}
				else if(location){
					BusinessAddressLocationFragment balFragment = (BusinessAddressLocationFragment) mSectionsPagerAdapter.getItem(4);
					balFragment.actualizarLocation();
				}
				break;
				
			case 3: //Caso Direccion Personal CAT:3
				PersonalAddressFragment paFragment = (PersonalAddressFragment) mSectionsPagerAdapter.getItem(2);
				paFragment.actualizarDireccionPerfil();
				break;
			default:
				break;
			}
		}
	}
    
    private void doExecuteTask(BackAsyncTask task){
		if(backtask == null){
			backtask = task;
			backtask .execute((Void[]) null);
		}
	}
    
    public class SectionsPagerAdapter extends FragmentPagerAdapter{
    	
    	private final List<Fragment> listFragments;
    	
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			this.listFragments = new ArrayList<Fragment>();
		}
		
		@Override
		public Fragment getItem(int i) {
			return listFragments.get(i);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}
		
		
		
		/**
		 * Pages must be added in order, since the current list size is used as the position. After
		 * recreation the FragmentManager holds fragments tagged "android:switcher:<pager
		 * id>:<position>". Reusing them keeps the references in listFragments pointing at the
		 * fragments actually shown.
		 */
		public void add(Class<?> clss, Bundle args) {
	        // tras recrearse la actividad, el FragmentManager ya restauro el fragmento de esa pagina
	        Fragment fmnt = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + listFragments.size());
	        if (fmnt == null)
	        	fmnt = Fragment.instantiate(ProfilePagerActivity.this, clss.getName(), args);
	        listFragments.add(fmnt);
	    }
		
		@Override
	    public CharSequence getPageTitle(int position) {
	        String title = null;
	        switch(position) {

	        case 0:
	            title= "Perfil";
	            break;

	        case 1:
	            title= "Datos Personales";
	            break;
	        case 2 :
	        	title = "Domicilio Personal";
	        	break;
	        	
	        case 3 :
	        	title = "Domicilio de Negocio";
	        	break;
	        	
	        case 4:
	        	title = "Ubicación";
	        	break;
	        }
	        return title;
	    }

		
		
    }
    static final class TabInfo {
    	private final Class<?> clss;
    	private final Bundle args;
    	TabInfo(Class<?> _class, Bundle _args) {
            clss = _class;
            args = _args;
        }
    }
    
    /** Obtiene la informacion para el tutorial */
	@Override
	public ConfigBaseDrawer getHelpConfig(){
		ConfigBaseDrawer helpConfig = new ConfigBaseDrawer();
		helpConfig.setShowHelp(true);
		helpConfig.setTicketMessage(name);
		helpConfig.setShowTutorial(true);
		helpConfig.setTutorialURL("android/mi_perfil.mp4");
		return helpConfig;
	}
	
}
