/*
 * Lists the signed-in user's saved addresses and lets the user add, edit or delete one, or pick
 * one when opened from order placement. onCreate reads the "fromplaceorder" flag and sets up the
 * session manager and fragment manager. onCreateView binds the views and starts loadAddresses,
 * which fetches the list and builds an AddressAdapter whose listener sends delete, select and edit
 * back into this fragment. A single hidden form serves both adding and editing, and
 * selectedAddressId decides which record a save targets. Each successful save or delete reloads
 * the whole list from the server.
 */
package www.natefood.com.Dashboard.Fragments.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.Constant.View.ListDividerDecoration;
import www.natefood.com.Constant.listeners.AddressListener;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.Dashboard.Fragments.Order.PlaceOrderFragment;
import www.natefood.com.Dashboard.adapters.AddressAdapter;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.AddressRequest;
import www.natefood.com.api.response.AddressResponse;
import www.natefood.com.network.api.UserApi;

public class AddressListFragment extends Fragment implements View.OnClickListener {
    private ProgressDialog progressDialog;
    private LinearLayout addressLayout;
    private Button addLayoutButton;
    private FoodAppEditText addressLineEdit;
    private FoodAppEditText landmarkEdit;
    private FoodAppEditText areaEdit;
    private FoodAppEditText cityEdit;
    private FoodAppEditText postalCodeEdit;
    private FoodAppEditText countryEdit;
    private Button addButton;
    /**
     * Built when the field is initialised, before onCreate runs; every request in this fragment
     * goes through this one UserApi instance.
     */
    private UserApi apiService = ApiClient.createService(UserApi.class);
    /**
     * Created in onCreate; loadAddresses reads the user id from it, so onCreate must have run
     * before onCreateView starts the first fetch.
     */
    SessionManager sessionManager;
    private LinearLayout progressLayout;
    private AddressAdapter adapter;
    /**
     * Starts as an empty list in onCreate and is replaced by the response body on each successful
     * load.
     */
    private ArrayList<AddressResponse> addresses;
    RecyclerView addressRecyclerView;
    /**
     * Holds the "fromplaceorder" argument; only the value 1 makes selecting an address open
     * PlaceOrderFragment. It stays 0 when there are no arguments or the key is missing.
     */
    private int sourceFlag;
    private FragmentManager   fragmentManager;
    /**
     * Sent as the request id by addAddress. It is 0 until onAddressEdited stores the id of the
     * address being edited, and "Add new address" sets it back to 0.
     */
    private long selectedAddressId = 0;
    private Bundle arguments;
    private void initViews(View view) {
        addLayoutButton = view.findViewById(R.id.addlayoutbtn);
        addressLayout = view.findViewById(R.id.addreslayout);
        addressLineEdit = view.findViewById(R.id.addressline);
        landmarkEdit = view.findViewById(R.id.landmark);
        areaEdit = view.findViewById(R.id.area);
        cityEdit = view.findViewById(R.id.city);
        postalCodeEdit = view.findViewById(R.id.postalcode);
        countryEdit = view.findViewById(R.id.country);
        addButton = view.findViewById(R.id.addaddress);
        progressLayout = view.findViewById(R.id.progrsslayout);
        addressRecyclerView = view.findViewById(R.id.addressrecylerview);
        // A vertical, top-to-bottom list; the adapter is attached later, when a load succeeds.
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        addressRecyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), RecyclerView.VERTICAL, 0));
        setListeners();
    }
    /**
     * Empties the five editable fields after a successful save; countryEdit is left alone because
     * every request sends "India" whatever it holds.
     */
    private void clearForm() {
        addressLineEdit.setText("");
        landmarkEdit.setText("");
        areaEdit.setText("");
        cityEdit.setText("");
        postalCodeEdit.setText("");
    }
    private void setListeners() {
        addLayoutButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        initViews(view);
        // Runs as soon as the views exist, so the list fills in asynchronously after the view has
        // been returned.
        loadAddresses();
        return view;
    }
    /**
     * Shows the progress overlay and fetches the session user's addresses. On 200 it builds a new
     * adapter from the body. On 401 it sends the user to login. For 400 and any other code it only
     * hides the overlay, so the previous list stays on screen.
     */
    private void loadAddresses() {
        progressLayout.setVisibility(View.VISIBLE);
        apiService.getAddresses(sessionManager.getUserId()).enqueue(new Callback<ArrayList<AddressResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<AddressResponse>> call, Response<ArrayList<AddressResponse>> response) {
                progressLayout.setVisibility(View.GONE);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // The body is logged as JSON for every response code; a null body is written as
                // the text null.
                String json = gson.toJson(response.body());
                Log.e("ADRESSINPUT", json);
                switch (response.code()) {
                    case 200:
                        addresses = response.body();
                        // A new adapter wraps the fresh list on each load, and its listener
                        // callbacks run this fragment's own delete, select and edit logic.
                        adapter = new AddressAdapter(getActivity(), addresses, new AddressListener() {
                            @Override
                            public void onAddressDeleted(long id) {
                                deleteAddress(id);
                            }
                            @Override
                            public void onAddressSelected(long id, String address,String landmark) {
                                // Selection does nothing unless the screen was opened from order
                                // placement. In that case the id, address and landmark are passed
                                // to PlaceOrderFragment under the keys addressId, address and
                                // landmark.
                                if (sourceFlag == 1) {
                                    Fragment fragment = new PlaceOrderFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("addressId", id);
                                    bundle.putString("address", address);
                                    bundle.putString("landmark",landmark);
                                    fragment.setArguments(bundle);
                                    // Replaces the container without addToBackStack, so this
                                    // transaction adds no back-stack entry leading back to the
                                    // list.
                                    fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
                                }
                            }
                            @Override
                            public void onAddressEdited(long id, String addressLine,String land,String area,String city,int postalcodeid,String country) {
                                // Opens the shared form pre-filled. The postal code arrives as an
                                // int and is shown as text, e.g. 560001 becomes "560001". The
                                // country field is always shown as India, since no country value
                                // is passed in.
                                addressLayout.setVisibility(View.VISIBLE);
                                addressLineEdit.setText(addressLine);
                                landmarkEdit.setText(land);
                                areaEdit.setText(area);
                                cityEdit.setText(city);
                                postalCodeEdit.setText(String.valueOf(postalcodeid));
                                countryEdit.setText("India");
                                selectedAddressId = id;
                            }
                        });
                        addressRecyclerView.setAdapter(adapter);
                        break;
                    case 400:
                        break;
                    case 401:
                        sessionManager.logoutToLogin(getActivity());
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onFailure(Call<ArrayList<AddressResponse>> call, Throwable t) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String json = gson.toJson(t + "");
                Log.e("ADRESSINPUT", json);
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
  /**
   * Saves the form through one endpoint for both new and edited addresses. It shows the dialog,
   * copies the fields, parses the postal code, attaches the session user id and sends the request.
   * On 200 it reloads the list and hides and clears the form; other codes only dismiss the dialog.
   */
  private void addAddress() {
      progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");
        // Not cancelable, so the dialog stays up until one of the callbacks, or a refused postal
        // code, dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
      AddressRequest request = new AddressRequest();
      request.setId(selectedAddressId);

      request.setAddressLine(addressLineEdit.getText().toString());
      request.setLandmark(landmarkEdit.getText().toString());
      request.setArea(areaEdit.getText().toString());
      request.setCity(cityEdit.getText().toString());
      // The country is fixed here and is not read from countryEdit.
      request.setCountry("India");
        // A postal code that is empty or holds anything but an optional sign and digits, e.g.
        // "560 001" with a space, is refused on the field and nothing is sent.
        try {
            request.setPostalCode(Integer.parseInt(postalCodeEdit.getText().toString()));
        } catch (NumberFormatException e) {
            progressDialog.dismiss();
            postalCodeEdit.setError("enter valid postal code");
            return;
        }
        // The user id comes from the session, not from the form.
        request.setUserId(sessionManager.getUserId());
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(request);
        Log.e("ADRESSINPUT", json);
        apiService.addAddress(request).enqueue(new Callback<Integer>() {
          @Override
          public void onResponse(Call<Integer> call, Response<Integer> response) {
              progressDialog.dismiss();
              com.google.gson.Gson gson = new com.google.gson.Gson();
              String json = gson.toJson(response.body());
              Log.e("ADRESSINPUT", json);
              switch (response.code()) {
                  case 200:
                      // The reload is asynchronous, so the form is hidden and cleared before the
                      // new list arrives.
                      loadAddresses();
                      addressLayout.setVisibility(View.GONE);
                      clearForm();
                      Toast.makeText(getActivity(), "Address Addes", Toast.LENGTH_SHORT).show();
                      break;
              }
          }
          @Override
          public void onFailure(Call<Integer> call, Throwable t) {
              progressDialog.dismiss();
              Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
          }
      });
    }
    /**
     * Asks for confirmation first. Only Yes sends the delete for the given id, while No just
     * closes the dialog. After Yes, a 200 reloads the list and 401 logs out; other codes only
     * dismiss the progress dialog.
     */
    public void deleteAddress(long id) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Reuses the progressDialog field; each delete or save replaces the
                        // previous dialog object with a new one.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage("Please Wait");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        apiService.deleteAddress(id).enqueue(new Callback<Integer>() {
                            @Override
                            public void onResponse(Call<Integer> call, Response<Integer> response) {
                                progressDialog.dismiss();
                                switch (response.code()) {
                                    case 200:
                                        loadAddresses();
                                        Toast.makeText(getActivity(), "Address Deleted", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 400:
                                        break;
                                    case 401:
                                        sessionManager.logoutToLogin(getActivity());
                                        break;
                                    default:
                                        break;
                                }
                            }
                            @Override
                            public void onFailure(Call<Integer> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("You Want Remove Address ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        sessionManager = new SessionManager(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        addresses = new ArrayList<>();
        // Bundle.getInt returns 0 for a missing key, so any caller that does not pass
        // fromplaceorder = 1 gets the plain list behaviour.
        if (arguments != null) {
            sourceFlag = getArguments().getInt("fromplaceorder");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addlayoutbtn:
                addressLayout.setVisibility(View.VISIBLE);
                // Clears the id left by an earlier edit. For example, after editing address 42 and
                // then tapping add, the next save is created as new instead of overwriting 42.
                selectedAddressId = 0;
                break;
            case R.id.addaddress:
                addAddress();
                break;
            case R.id.backnavigation:
                fragmentManager.popBackStack();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
