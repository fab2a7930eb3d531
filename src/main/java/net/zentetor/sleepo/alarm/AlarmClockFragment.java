/*
 * Runs the alarm screen: it shows the alarms in a horizontal list and lets the user set an alarm's
 * time, switch it on or off, delete it and pick the sounds it plays. Data comes from
 * AlarmViewModel's LiveData, and the observers pass it to the adapter, the toast, the confirm
 * button, sound playback and the form. User actions come back through the four Lambda callbacks
 * into the view model. When the user first picks a sound, the sounds already playing are saved in
 * savedSounds and stopped, and a reset event starts them again. onCreateView builds the sound
 * views, and onActivityCreated then wires the observers, the list and the confirm button.
 */
package net.zentetor.sleepo.alarm;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.ViewIds;
import net.zentetor.sleepo.fragments.SoundFragment;
import net.zentetor.sleepo.alarm.persistence.Alarm;
import net.zentetor.sleepo.modules.SoundManager;
import net.zentetor.sleepo.t.Scene;
import net.zentetor.sleepo.u.Sound;
import net.zentetor.sleepo.u.SoundGroup;
import net.zentetor.sleepo.utils.LayoutInflaters;

/**
 * Supplies the rain scene, the rain sound group and the alarm layout to SoundFragment through the
 * overrides below.
 */
public final class AlarmClockFragment extends SoundFragment {

  public static final Companion Companion = new Companion();

  /**
   * Stays null until setupRecyclerView runs, which is why updateAdapter checks it before
   * submitting.
   */
  private AlarmAdapter adapter;
  /**
   * Records whether the SoundManager was playing when sounds were saved; resetAlarmForm uses it to
   * resume or pause each restored sound.
   */
  private boolean soundsWerePlaying;
  /**
   * Set once sounds have been saved, so saving happens only once per form even when nothing was
   * playing and savedSounds stays empty.
   */
  private boolean soundsSaved;
  /**
   * Created on first lookup and emptied in onDestroyView so no views of a destroyed layout are
   * returned.
   */
  private HashMap<Integer, View> viewCache;
  /**
   * The view model is resolved on first getValue from this fragment's own ViewModelStore; the null
   * factory producer means the default factory is used.
   */
  private final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AlarmViewModel.class), new ViewModelStoreProvider(new FragmentOwnerSupplier(this)), null);
  /**
   * Holds the sounds that were active before alarm sounds were picked, so they can be restarted on
   * reset.
   */
  private final List<Sound> savedSounds = new ArrayList<>();

  private final void setupRecyclerView() {
    // Position 0 of the list is a header that opens the time picker; the other rows are alarms.
    adapter = new AlarmAdapter(new OnHeaderClicked(), new OnSwitchStateChanged(), new OnAlarmClicked(), new OnAlarmLongClicked());
    // Needs the inflated view, so this must run after onCreateView.
    RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(this.adapter);
  }

  private final void setupConfirmButton() {
    ((FloatingActionButton) this.findCachedViewById(ViewIds.fabConfirm)).setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
           AlarmClockFragment.this.getViewModel().confirmAlarm();
        }
     });
  }

  /**
   * Runs inside onCreateView after rootView is assigned: it adds views for every SoundGroup value,
   * refreshes them, then registers the playback listener.
   */
  private final void initModules() {
    SoundGroup[] groups = SoundGroup.values();
    int count = groups.length;

    for(int index = 0; index < count; ++index) {
       SoundGroup group = groups[index];
       this.addSoundViews(group);
    }

    this.refresh();
    this.getSoundManager().addListener(this.getPlaybackListener());
  }

  private final void observeViewModel() {
    // Observers are bound to the view lifecycle, so they stop when the view is destroyed and are
    // added again for a new view.
    this.getViewModel().getAlarms().observe(this.getViewLifecycleOwner(), new Observer<List<Alarm>>() {
        @Override
        public final void onChanged(List<Alarm> alarms) {
           if (alarms != null) {
              AlarmClockFragment.this.updateAdapter(alarms);
           }

        }
     });
    // A pair of hour and minute starts a new alarm form showing that time.
    this.getViewModel().getNewAlarmTime().observe(this.getViewLifecycleOwner(), new Observer<Pair<Integer, Integer>>() {
        @Override
        public final void onChanged(Pair<Integer, Integer> hourAndMinute) {
           AlarmClockFragment.this.showNewAlarmTime(hourAndMinute.getFirst().intValue(), hourAndMinute.getSecond().intValue());
        }
     });
    this.getViewModel().getMessage().observe(this.getViewLifecycleOwner(), new Observer<String>() {
        @Override
        public final void onChanged(String text) {
           if (text != null) {
             AlarmClockFragment.this.showToast(text);
           }

        }
     });
    this.getViewModel().getConfirmVisible().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
        @Override
        public final void onChanged(Boolean visible) {
           if (visible != null) {
              AlarmClockFragment.this.updateConfirmButton(visible);
           }

        }
     });
    this.getViewModel().getSelectedSounds().observe(this.getViewLifecycleOwner(), new Observer<List<? extends Sound>>() {
        @Override
        public final void onChanged(List<? extends Sound> soundList) {
           if (soundList != null) {
             AlarmClockFragment.this.applySounds(soundList);
           }

        }
     });
    // A reset event restores the sounds that were playing before the form was used.
    this.getViewModel().getResetEvent().observe(this.getViewLifecycleOwner(), new Observer<Void>() {
        @Override
        public final void onChanged(Void ignored) {
           AlarmClockFragment.this.resetAlarmForm();
        }
     });
  }

  /**
   * Stops the alarm's sounds and restarts each saved sound; with soundsWerePlaying true each start
   * is followed by resume, otherwise by pause. For example, saved [A, B] with false gives start A,
   * pause, start B, pause.
   */
  private final void resetAlarmForm() {
    ((ScrollView) this.findCachedViewById(ViewIds.scrollView)).scrollTo(0, 0);
    this.clearSounds();
    Iterator<Sound> iterator = this.savedSounds.iterator();

    while(iterator.hasNext()) {
       this.toggleSound(iterator.next(), true, this.soundsWerePlaying);
    }

    // Clearing both the flag and the list lets the next pick save the current sounds again.
    this.soundsSaved = false;
    this.savedSounds.clear();
    ((TextView) this.findCachedViewById(ViewIds.textPickSound)).setText(R.string.pick_your_sound);
  }

  private final void clearSounds() {
    SoundManager soundManager = this.getSoundManager();
    // Iterates over a copy of the keys, so changes that stopSound may make to the active map
    // cannot disturb the loop.
    Iterator<Sound> iterator = (new ArrayList<>(soundManager.getActiveSounds().keySet())).iterator();

    while(iterator.hasNext()) {
      this.getSoundManager().stopSound(iterator.next());
    }

  }

  private final AlarmViewModel getViewModel() {
    return (AlarmViewModel) this.viewModelLazy.getValue();
  }

  public void clearViewCache() {
    HashMap<Integer, View> cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }

  /**
   * A lookup that finds nothing is stored as null and so is tried again next time; it returns null
   * while the fragment has no view.
   */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }

    View view = this.viewCache.get(id);
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Observers are registered before the adapter exists; updateAdapter skips any list that
    // arrives while the adapter is null.
    this.observeViewModel();
    this.setupRecyclerView();
    this.setupConfirmButton();
  }

  @Override
  protected Scene getThemeColor() {
    return Scene.RAIN;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  @Override
  protected SoundGroup getSoundGroup() {
    return SoundGroup.RAIN;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_alarm_clock;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates the layout itself without calling super, and keeps it in the inherited rootView
    // field that initModules works on.
    this.rootView = (ViewGroup) inflater.inflate(this.getLayoutId(), container, false);
    this.initModules();
    return this.rootView;
  }

  @Override
  public void onSoundToggled(Sound sound, boolean enabled) {
    // Saves and silences the current sounds first, even when sound is null, so the chosen sound
    // never plays over them.
    this.ensureSoundsSaved();
    if (sound != null) {
      this.getViewModel().selectSound(sound);
      // isOn is true, so enabling starts and resumes the sound, and disabling only stops it and
      // removes it from the active map.
      this.toggleSound(sound, enabled, true);
    }

  }

  // Remembers and silences the currently playing sounds once, before the alarm sounds are picked.
  private final void ensureSoundsSaved() {
    // Both checks are needed: after a save with nothing playing the list is empty, but soundsSaved
    // keeps the save from running again.
    if (this.savedSounds.isEmpty() && !this.soundsSaved) {
      SoundManager soundManager = this.getSoundManager();
      this.soundsWerePlaying = soundManager.isPlaying();
      // The keys are copied before the active map is cleared below, so the saved set survives the
      // clear.
      this.savedSounds.addAll(soundManager.getActiveSounds().keySet());
      Iterator<Sound> iterator = this.savedSounds.iterator();

      while(iterator.hasNext()) {
        this.getSoundManager().stopSound(iterator.next());
      }

      this.getSoundManager().pause();
      soundManager.getActiveSounds().clear();
      this.soundsSaved = true;
    }
  }

  /**
   * Starts every sound in the set and resumes playback; sounds that are already active are not
   * stopped.
   */
  private final void applySounds(List<? extends Sound> soundSet) {
    this.ensureSoundsSaved();
    Iterator<? extends Sound> iterator = soundSet.iterator();

    while(iterator.hasNext()) {
      this.toggleSound(iterator.next(), true, true);
    }

  }

  private final void updateAdapter(List<Alarm> alarms) {
    AlarmAdapter alarmAdapter = this.adapter;
    if (alarmAdapter != null) {
      alarmAdapter.submitAlarms(alarms);
    }

  }

  private final void showToast(String message) {
    Toast.makeText(this.requireContext(), message, Toast.LENGTH_SHORT).show();
  }

  private final void updateConfirmButton(boolean show) {
    FloatingActionButton confirmButton = (FloatingActionButton) this.findCachedViewById(ViewIds.fabConfirm);
    int visibility;
    if (show) {
      visibility = View.VISIBLE;
    } else {
      // GONE also frees the button's layout space.
      visibility = View.GONE;
    }

    confirmButton.setVisibility(visibility);
  }

  public final void refreshAlarms() {
    // Loads alarms only while the fragment is attached to an activity.
    if (this.getActivity() != null && this.isAdded()) {
      this.getViewModel().loadAlarms();
    }

  }

  private final void showNewAlarmTime(int hour, int minute) {
    // Only the active sounds stop here; savedSounds is left alone so a reset can still restore
    // them.
    this.clearSounds();
    ScrollView scrollView = (ScrollView) this.findCachedViewById(ViewIds.scrollView);
    RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ViewIds.recyclerView);
    // Scrolls down to the bottom of the alarm list, where the sound picker follows.
    scrollView.scrollTo(0, recyclerView.getBottom());
    FloatingActionButton confirmButton = (FloatingActionButton) this.findCachedViewById(ViewIds.fabConfirm);
    confirmButton.setVisibility(View.VISIBLE);
    // A temporary Alarm is built from the hour and minute only so that AlarmFormatter can format
    // the time.
    Alarm alarm = new Alarm(0L, hour, minute, new int[0], false, new ArrayList<Sound>());
    String alarmTime = AlarmFormatter.formatTime(alarm);
    TextView pickSoundText = (TextView) this.findCachedViewById(ViewIds.textPickSound);
    pickSoundText.setText(getString(R.string.pick_sounds_alarm, alarmTime));
  }

  /**
   * Null hour and minute give no preset time (header click); an alarm click passes that alarm's
   * time. The chosen time is sent to setTime.
   */
  private final void showTimePickerDialog(Integer hour, Integer minute) {
    AlarmTimePickerDialog dialog = AlarmTimePickerDialog.Companion.newInstance(hour, minute);
    dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
        @Override
        public final void onTimeSet(TimePicker picker, int selectedHour, int selectedMinute) {
           AlarmClockFragment.this.getViewModel().setTime(selectedHour, selectedMinute);
        }
     });
    FragmentActivity activity = this.requireActivity();
    dialog.show(activity.getSupportFragmentManager(), "time_picker");
  }

  private final void confirmDelete(final Alarm alarm) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.requireContext());
    builder.setMessage(R.string.delete_alarm);
    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
           AlarmClockFragment.this.getViewModel().deleteAlarm(alarm);
        }
     });
    // A null listener means Cancel only dismisses the dialog.
    builder.setNegativeButton(R.string.cancel, null);
    builder.show();
  }

  /**
   * enabled decides start or stop, and isOn decides playback: true with enabled resumes, true
   * without enabled does nothing more, and false always pauses. For example, (sound, false, false)
   * stops the sound, removes it from the active map, then pauses.
   */
  private final void toggleSound(Sound sound, boolean enabled, boolean isOn) {
    if (enabled) {
      this.getSoundManager().startSound(sound);
    } else {
      this.getSoundManager().stopSound(sound);
      this.getSoundManager().getActiveSounds().remove(sound);
    }

    if (isOn) {
      if (enabled) {
        this.getSoundManager().resume();
      }
    } else {
      this.getSoundManager().pause();
    }

  }

  /**
   * The framework needs a public no-argument constructor to recreate the fragment.
   */
  public AlarmClockFragment() {
  }

  /**
   * The listeners are set once per holder and read the alarm field when they fire, so a reused
   * holder reports the alarm it was last bound to.
   */
  public static final class AlarmViewHolder extends BaseViewHolder {
    private Alarm alarm;

    public final void bind(Alarm alarm) {
      // The alarm is assigned before setChecked, so if setChecked fires the switch listener, it
      // reports this alarm with its own stored state.
      this.alarm = alarm;
      View itemView = this.itemView;
      TextView timeText = itemView.findViewById(ViewIds.textTime);
      timeText.setText(AlarmFormatter.formatTime(alarm));
      Switch enabledSwitch = itemView.findViewById(ViewIds.switchEnabled);
      enabledSwitch.setChecked(alarm.isEnabled());
      // Daytime alarms get the day background and text colour; all other alarms get the night
      // ones.
      if (alarm.isDaytime()) {
         ((FrameLayout) itemView.findViewById(ViewIds.alarmContainer)).setBackgroundResource(R.drawable.ic_alarm_day);
         timeText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.alarm_font_day));
      } else {
         ((FrameLayout) itemView.findViewById(ViewIds.alarmContainer)).setBackgroundResource(R.drawable.ic_alarm_night);
         timeText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.alarm_font_night));
      }

    }

    public AlarmViewHolder(View itemView, final Function2<? super Alarm, ? super Boolean, Unit> onSwitchStateChanged, final Function1<? super Alarm, Unit> onClick, final Function1<? super Alarm, Unit> onLongClick) {
      super(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
             Alarm current = AlarmViewHolder.this.alarm;
             if (current != null) {
                onClick.invoke(current);
             }

          }
       });
      ((Switch) itemView.findViewById(ViewIds.switchEnabled)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
             Alarm current = AlarmViewHolder.this.alarm;
             if (current != null) {
                onSwitchStateChanged.invoke(current, isChecked);
             }

          }
       });
      itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public final boolean onLongClick(View view) {
             Alarm current = AlarmViewHolder.this.alarm;
             if (current != null) {
                onLongClick.invoke(current);
             }

             // Returning true consumes the long press so no click is delivered after it.
             return true;
          }
       });
    }
  }

  public static final class HeaderViewHolder extends BaseViewHolder {
    public HeaderViewHolder(View itemView, Function0<Unit> onClick) {
      super(itemView);
      itemView.setOnClickListener(new ItemClickListener(onClick));
    }
  }

  public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * The adapter shows one header plus one row per alarm: with 3 alarms getItemCount returns 4, and
   * positions 1 to 3 map to list indices 0 to 2. An empty list shows the header only.
   */
  public static final class AlarmAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Function0<Unit> onHeaderClick;
    private final Function2<Alarm, Boolean, Unit> onSwitchStateChanged;
    private final Function1<Alarm, Unit> onItemClick;
    private final Function1<Alarm, Unit> onItemLongClick;
    private List<Alarm> alarms;


    /**
     * The whole list reference is replaced and every row is rebound.
     */
    public final void submitAlarms(List<Alarm> value) {
      this.alarms = value;
      this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
      if (holder instanceof AlarmViewHolder) {
        // Position 0 is the header, so alarms start at position 1.
        ((AlarmViewHolder) holder).bind(this.alarms.get(position - 1));
      }

    }

    @Override
    public int getItemViewType(int position) {
      // View type 0 is the header and 1 is an alarm row, matching the branches in
      // onCreateViewHolder.
      return position == 0?0:1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 0) {
        View headerView = LayoutInflaters.getInflater(parent).inflate(R.layout.adapter_alarm_header, parent, false);
        return new HeaderViewHolder(headerView, this.onHeaderClick);
      } else {
        View alarmView = LayoutInflaters.getInflater(parent).inflate(R.layout.adapter_alarm, parent, false);
        return new AlarmViewHolder(alarmView, this.onSwitchStateChanged, this.onItemClick, this.onItemLongClick);
      }
    }

    @Override
    public int getItemCount() {
      return this.alarms.size() + 1;
    }

    public AlarmAdapter(Function0<Unit> onHeaderClick, Function2<? super Alarm, ? super Boolean, Unit> onSwitchStateChanged, Function1<? super Alarm, Unit> onClick, Function1<? super Alarm, Unit> onLongClick) {
      super();
      this.onHeaderClick = onHeaderClick;
      this.onSwitchStateChanged = (Function2<Alarm, Boolean, Unit>) onSwitchStateChanged;
      this.onItemClick = (Function1<Alarm, Unit>) onClick;
      this.onItemLongClick = (Function1<Alarm, Unit>) onLongClick;
      // Starts empty so that getItemCount and binding work before the first submit.
      this.alarms = CollectionsKt.emptyList();
    }
  }

  private final class OnSwitchStateChanged extends Lambda<Unit> implements Function2<Alarm, Boolean, Unit> {
    OnSwitchStateChanged() {
      // The number passed to Lambda is the function's arity: two arguments here.
      super(2);
    }

    @Override
    public Unit invoke(Alarm alarm, Boolean isEnabled) {
      // The boxed Boolean is unboxed before it goes to the view model.
      AlarmClockFragment.this.getViewModel().setAlarmEnabled(alarm, isEnabled.booleanValue());
      return Unit.INSTANCE;
    }
  }

  private final class OnHeaderClicked extends Lambda<Unit> implements Function0<Unit> {
    OnHeaderClicked() {
      super(0);
    }

    @Override
    public Unit invoke() {
      AlarmClockFragment.this.showTimePickerDialog(null, null);
      return Unit.INSTANCE;
    }
  }

  private final class OnAlarmClicked extends Lambda<Unit> implements Function1<Alarm, Unit> {
    OnAlarmClicked() {
      super(1);
    }

    @Override
    public Unit invoke(Alarm alarm) {
      // Opens the picker at the alarm's current time and tells the view model that this alarm is
      // the one being edited.
      AlarmClockFragment.this.showTimePickerDialog(alarm.getHour(), alarm.getMinute());
      AlarmClockFragment.this.getViewModel().editAlarm(alarm);
      return Unit.INSTANCE;
    }
  }

  private final class OnAlarmLongClicked extends Lambda<Unit> implements Function1<Alarm, Unit> {
    OnAlarmLongClicked() {
      super(1);
    }

    @Override
    public Unit invoke(Alarm alarm) {
      // Deletion happens only when the dialog's delete button is pressed.
      AlarmClockFragment.this.confirmDelete(alarm);
      return Unit.INSTANCE;
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public final AlarmClockFragment newInstance() {
      return new AlarmClockFragment();
    }
  }
}
