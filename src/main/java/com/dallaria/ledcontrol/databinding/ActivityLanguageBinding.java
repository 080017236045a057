/*
 * Collects typed references to the views of the language selection screen so that callers need no
 * findViewById calls. Either inflate method builds the activity_language layout and passes its
 * root to bind. bind looks up, in a fixed order, eighteen row layouts, seventeen divider views,
 * eighteen radio buttons and the toolbar. If all fifty-four are found, bind hands them with the
 * root to the private constructor. The first id that cannot be found stops the search and becomes
 * a NullPointerException naming that resource.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class ActivityLanguageBinding implements ViewBinding {
/**
 * Kept private and exposed only through getRoot, which returns it as a LinearLayout; bind
 * guarantees that type by casting the root it receives.
 */
@NonNull
private final LinearLayout rootView;

/**
 * The item fields hold one row container per language choice, plus one for following the system
 * setting. Each row pairs with an rb field of the same suffix and, for every language except Ar,
 * with a languageDivAfter field.
 */
@NonNull
public final LinearLayout itemAr;

@NonNull
public final LinearLayout itemDe;

@NonNull
public final LinearLayout itemEn;

@NonNull
public final LinearLayout itemEs;

@NonNull
public final LinearLayout itemFa;

/**
 * The follow-system row is bound like any language row; nothing in this class treats it
 * differently or selects it by default.
 */
@NonNull
public final LinearLayout itemFollowSystem;

@NonNull
public final LinearLayout itemFr;

@NonNull
public final LinearLayout itemJa;

@NonNull
public final LinearLayout itemKo;

@NonNull
public final LinearLayout itemNl;

@NonNull
public final LinearLayout itemPl;

@NonNull
public final LinearLayout itemPt;

@NonNull
public final LinearLayout itemRu;

@NonNull
public final LinearLayout itemTh;

@NonNull
public final LinearLayout itemTr;

@NonNull
public final LinearLayout itemVi;

@NonNull
public final LinearLayout itemZhHans;

@NonNull
public final LinearLayout itemZhHant;

/**
 * Divider fields are typed only as View, so a view of any class in the layout satisfies them.
 * There are seventeen, one fewer than the rows, and none is bound for Ar.
 */
@NonNull
public final View languageDivAfterDe;

@NonNull
public final View languageDivAfterEn;

@NonNull
public final View languageDivAfterEs;

@NonNull
public final View languageDivAfterFa;

/**
 * bind checks only that each id exists under the root, not where it sits. Rows and dividers can
 * therefore be reordered in the layout without changing this class.
 */
@NonNull
public final View languageDivAfterFollow;

@NonNull
public final View languageDivAfterFr;

@NonNull
public final View languageDivAfterJa;

@NonNull
public final View languageDivAfterKo;

@NonNull
public final View languageDivAfterNl;

@NonNull
public final View languageDivAfterPl;

@NonNull
public final View languageDivAfterPt;

@NonNull
public final View languageDivAfterRu;

@NonNull
public final View languageDivAfterTh;

@NonNull
public final View languageDivAfterTr;

@NonNull
public final View languageDivAfterVi;

@NonNull
public final View languageDivAfterZhHans;

@NonNull
public final View languageDivAfterZhHant;

/**
 * Radio buttons are looked up by their own ids, not through their rows, so a button need not be a
 * direct child of its item layout. This class does not link the buttons to each other, so any
 * single-choice behaviour must come from the layout or the caller.
 */
@NonNull
public final RadioButton rbAr;

@NonNull
public final RadioButton rbDe;

@NonNull
public final RadioButton rbEn;

@NonNull
public final RadioButton rbEs;

@NonNull
public final RadioButton rbFa;

@NonNull
public final RadioButton rbFollowSystem;

@NonNull
public final RadioButton rbFr;

@NonNull
public final RadioButton rbJa;

@NonNull
public final RadioButton rbKo;

@NonNull
public final RadioButton rbNl;

@NonNull
public final RadioButton rbPl;

@NonNull
public final RadioButton rbPt;

@NonNull
public final RadioButton rbRu;

@NonNull
public final RadioButton rbTh;

@NonNull
public final RadioButton rbTr;

@NonNull
public final RadioButton rbVi;

@NonNull
public final RadioButton rbZhHans;

@NonNull
public final RadioButton rbZhHant;

/**
 * Typed as the AppCompat Toolbar, so a subclass such as MaterialToolbar also fits. A view of an
 * unrelated class under this id makes bind fail with ClassCastException at the lookup instead of
 * with the missing-view error.
 */
@NonNull
public final Toolbar toolbarLanguage;

/**
 * Private, so instances come only from bind, which has already checked every argument for null.
 * The constructor itself only stores the fifty-five references in the fields of the same names.
 */
private ActivityLanguageBinding(
    @NonNull LinearLayout rootView,
    @NonNull LinearLayout itemAr,
    @NonNull LinearLayout itemDe,
    @NonNull LinearLayout itemEn,
    @NonNull LinearLayout itemEs,
    @NonNull LinearLayout itemFa,
    @NonNull LinearLayout itemFollowSystem,
    @NonNull LinearLayout itemFr,
    @NonNull LinearLayout itemJa,
    @NonNull LinearLayout itemKo,
    @NonNull LinearLayout itemNl,
    @NonNull LinearLayout itemPl,
    @NonNull LinearLayout itemPt,
    @NonNull LinearLayout itemRu,
    @NonNull LinearLayout itemTh,
    @NonNull LinearLayout itemTr,
    @NonNull LinearLayout itemVi,
    @NonNull LinearLayout itemZhHans,
    @NonNull LinearLayout itemZhHant,
    @NonNull View languageDivAfterDe,
    @NonNull View languageDivAfterEn,
    @NonNull View languageDivAfterEs,
    @NonNull View languageDivAfterFa,
    @NonNull View languageDivAfterFollow,
    @NonNull View languageDivAfterFr,
    @NonNull View languageDivAfterJa,
    @NonNull View languageDivAfterKo,
    @NonNull View languageDivAfterNl,
    @NonNull View languageDivAfterPl,
    @NonNull View languageDivAfterPt,
    @NonNull View languageDivAfterRu,
    @NonNull View languageDivAfterTh,
    @NonNull View languageDivAfterTr,
    @NonNull View languageDivAfterVi,
    @NonNull View languageDivAfterZhHans,
    @NonNull View languageDivAfterZhHant,
    @NonNull RadioButton rbAr,
    @NonNull RadioButton rbDe,
    @NonNull RadioButton rbEn,
    @NonNull RadioButton rbEs,
    @NonNull RadioButton rbFa,
    @NonNull RadioButton rbFollowSystem,
    @NonNull RadioButton rbFr,
    @NonNull RadioButton rbJa,
    @NonNull RadioButton rbKo,
    @NonNull RadioButton rbNl,
    @NonNull RadioButton rbPl,
    @NonNull RadioButton rbPt,
    @NonNull RadioButton rbRu,
    @NonNull RadioButton rbTh,
    @NonNull RadioButton rbTr,
    @NonNull RadioButton rbVi,
    @NonNull RadioButton rbZhHans,
    @NonNull RadioButton rbZhHant,
    @NonNull Toolbar toolbarLanguage
) {
  this.rootView = rootView;
  this.itemAr = itemAr;
  this.itemDe = itemDe;
  this.itemEn = itemEn;
  this.itemEs = itemEs;
  this.itemFa = itemFa;
  this.itemFollowSystem = itemFollowSystem;
  this.itemFr = itemFr;
  this.itemJa = itemJa;
  this.itemKo = itemKo;
  this.itemNl = itemNl;
  this.itemPl = itemPl;
  this.itemPt = itemPt;
  this.itemRu = itemRu;
  this.itemTh = itemTh;
  this.itemTr = itemTr;
  this.itemVi = itemVi;
  this.itemZhHans = itemZhHans;
  this.itemZhHant = itemZhHant;
  this.languageDivAfterDe = languageDivAfterDe;
  this.languageDivAfterEn = languageDivAfterEn;
  this.languageDivAfterEs = languageDivAfterEs;
  this.languageDivAfterFa = languageDivAfterFa;
  this.languageDivAfterFollow = languageDivAfterFollow;
  this.languageDivAfterFr = languageDivAfterFr;
  this.languageDivAfterJa = languageDivAfterJa;
  this.languageDivAfterKo = languageDivAfterKo;
  this.languageDivAfterNl = languageDivAfterNl;
  this.languageDivAfterPl = languageDivAfterPl;
  this.languageDivAfterPt = languageDivAfterPt;
  this.languageDivAfterRu = languageDivAfterRu;
  this.languageDivAfterTh = languageDivAfterTh;
  this.languageDivAfterTr = languageDivAfterTr;
  this.languageDivAfterVi = languageDivAfterVi;
  this.languageDivAfterZhHans = languageDivAfterZhHans;
  this.languageDivAfterZhHant = languageDivAfterZhHant;
  this.rbAr = rbAr;
  this.rbDe = rbDe;
  this.rbEn = rbEn;
  this.rbEs = rbEs;
  this.rbFa = rbFa;
  this.rbFollowSystem = rbFollowSystem;
  this.rbFr = rbFr;
  this.rbJa = rbJa;
  this.rbKo = rbKo;
  this.rbNl = rbNl;
  this.rbPl = rbPl;
  this.rbPt = rbPt;
  this.rbRu = rbRu;
  this.rbTh = rbTh;
  this.rbTr = rbTr;
  this.rbVi = rbVi;
  this.rbZhHans = rbZhHans;
  this.rbZhHant = rbZhHant;
  this.toolbarLanguage = toolbarLanguage;
}

/**
 * Satisfies ViewBinding with the covariant LinearLayout type and returns the very view that was
 * passed to bind.
 */
@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
  // Inflates with no parent and no attaching, so root layout attributes that depend on a parent
  // are not applied. The caller must attach or set the returned root itself.
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The inflater is always told not to attach. Passing parent lets it build matching layout
  // parameters, and addView below does the attaching, so the root is bound the same way in both
  // cases.
  View root = inflater.inflate(R.layout.activity_language, parent, false);
  // parent must be non-null when attachToParent is true, otherwise addView throws
  // NullPointerException.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityLanguageBinding bind(@NonNull View rootView) {
  // Each lookup records its id so the failure message can name the missing view.
  int id;
  // The labeled block acts as a shared exit: any failed lookup breaks to the code after it, and
  // only full success reaches the return inside.
  missingId: {
    // findChildViewById searches the views below rootView. Its generic result is cast to the
    // declared local type on assignment, so an id attached to a view of another class throws
    // ClassCastException here rather than breaking out.
    id = R.id.item_ar;
    LinearLayout itemAr = ViewBindings.findChildViewById(rootView, id);
    if (itemAr == null) {
      break missingId;
    }

    id = R.id.item_de;
    LinearLayout itemDe = ViewBindings.findChildViewById(rootView, id);
    if (itemDe == null) {
      break missingId;
    }

    id = R.id.item_en;
    LinearLayout itemEn = ViewBindings.findChildViewById(rootView, id);
    if (itemEn == null) {
      break missingId;
    }

    id = R.id.item_es;
    LinearLayout itemEs = ViewBindings.findChildViewById(rootView, id);
    if (itemEs == null) {
      break missingId;
    }

    id = R.id.item_fa;
    LinearLayout itemFa = ViewBindings.findChildViewById(rootView, id);
    if (itemFa == null) {
      break missingId;
    }

    // Lookups run in a fixed order: rows first, alphabetically by field name, then dividers, then
    // radio buttons, then the toolbar. When several ids are absent, the message names the first in
    // this order; for example, if both rb_de and item_ja are absent, item_ja is reported.
    id = R.id.item_follow_system;
    LinearLayout itemFollowSystem = ViewBindings.findChildViewById(rootView, id);
    if (itemFollowSystem == null) {
      break missingId;
    }

    id = R.id.item_fr;
    LinearLayout itemFr = ViewBindings.findChildViewById(rootView, id);
    if (itemFr == null) {
      break missingId;
    }

    id = R.id.item_ja;
    LinearLayout itemJa = ViewBindings.findChildViewById(rootView, id);
    if (itemJa == null) {
      break missingId;
    }

    id = R.id.item_ko;
    LinearLayout itemKo = ViewBindings.findChildViewById(rootView, id);
    if (itemKo == null) {
      break missingId;
    }

    id = R.id.item_nl;
    LinearLayout itemNl = ViewBindings.findChildViewById(rootView, id);
    if (itemNl == null) {
      break missingId;
    }

    id = R.id.item_pl;
    LinearLayout itemPl = ViewBindings.findChildViewById(rootView, id);
    if (itemPl == null) {
      break missingId;
    }

    id = R.id.item_pt;
    LinearLayout itemPt = ViewBindings.findChildViewById(rootView, id);
    if (itemPt == null) {
      break missingId;
    }

    id = R.id.item_ru;
    LinearLayout itemRu = ViewBindings.findChildViewById(rootView, id);
    if (itemRu == null) {
      break missingId;
    }

    id = R.id.item_th;
    LinearLayout itemTh = ViewBindings.findChildViewById(rootView, id);
    if (itemTh == null) {
      break missingId;
    }

    id = R.id.item_tr;
    LinearLayout itemTr = ViewBindings.findChildViewById(rootView, id);
    if (itemTr == null) {
      break missingId;
    }

    id = R.id.item_vi;
    LinearLayout itemVi = ViewBindings.findChildViewById(rootView, id);
    if (itemVi == null) {
      break missingId;
    }

    id = R.id.item_zh_hans;
    LinearLayout itemZhHans = ViewBindings.findChildViewById(rootView, id);
    if (itemZhHans == null) {
      break missingId;
    }

    id = R.id.item_zh_hant;
    LinearLayout itemZhHant = ViewBindings.findChildViewById(rootView, id);
    if (itemZhHant == null) {
      break missingId;
    }

    // From here the same pattern repeats for the dividers. A layout missing any one of them, even
    // a purely visual line, makes the whole bind fail.
    id = R.id.language_div_after_de;
    View languageDivAfterDe = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterDe == null) {
      break missingId;
    }

    id = R.id.language_div_after_en;
    View languageDivAfterEn = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterEn == null) {
      break missingId;
    }

    id = R.id.language_div_after_es;
    View languageDivAfterEs = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterEs == null) {
      break missingId;
    }

    id = R.id.language_div_after_fa;
    View languageDivAfterFa = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterFa == null) {
      break missingId;
    }

    id = R.id.language_div_after_follow;
    View languageDivAfterFollow = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterFollow == null) {
      break missingId;
    }

    id = R.id.language_div_after_fr;
    View languageDivAfterFr = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterFr == null) {
      break missingId;
    }

    id = R.id.language_div_after_ja;
    View languageDivAfterJa = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterJa == null) {
      break missingId;
    }

    id = R.id.language_div_after_ko;
    View languageDivAfterKo = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterKo == null) {
      break missingId;
    }

    id = R.id.language_div_after_nl;
    View languageDivAfterNl = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterNl == null) {
      break missingId;
    }

    id = R.id.language_div_after_pl;
    View languageDivAfterPl = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterPl == null) {
      break missingId;
    }

    id = R.id.language_div_after_pt;
    View languageDivAfterPt = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterPt == null) {
      break missingId;
    }

    id = R.id.language_div_after_ru;
    View languageDivAfterRu = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterRu == null) {
      break missingId;
    }

    id = R.id.language_div_after_th;
    View languageDivAfterTh = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterTh == null) {
      break missingId;
    }

    id = R.id.language_div_after_tr;
    View languageDivAfterTr = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterTr == null) {
      break missingId;
    }

    id = R.id.language_div_after_vi;
    View languageDivAfterVi = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterVi == null) {
      break missingId;
    }

    id = R.id.language_div_after_zh_hans;
    View languageDivAfterZhHans = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterZhHans == null) {
      break missingId;
    }

    id = R.id.language_div_after_zh_hant;
    View languageDivAfterZhHant = ViewBindings.findChildViewById(rootView, id);
    if (languageDivAfterZhHant == null) {
      break missingId;
    }

    // Radio button lookups are independent of the rows above: finding item_ar does not imply that
    // rb_ar is inside it, and the id alone decides which button is bound.
    id = R.id.rb_ar;
    RadioButton rbAr = ViewBindings.findChildViewById(rootView, id);
    if (rbAr == null) {
      break missingId;
    }

    id = R.id.rb_de;
    RadioButton rbDe = ViewBindings.findChildViewById(rootView, id);
    if (rbDe == null) {
      break missingId;
    }

    id = R.id.rb_en;
    RadioButton rbEn = ViewBindings.findChildViewById(rootView, id);
    if (rbEn == null) {
      break missingId;
    }

    id = R.id.rb_es;
    RadioButton rbEs = ViewBindings.findChildViewById(rootView, id);
    if (rbEs == null) {
      break missingId;
    }

    id = R.id.rb_fa;
    RadioButton rbFa = ViewBindings.findChildViewById(rootView, id);
    if (rbFa == null) {
      break missingId;
    }

    id = R.id.rb_follow_system;
    RadioButton rbFollowSystem = ViewBindings.findChildViewById(rootView, id);
    if (rbFollowSystem == null) {
      break missingId;
    }

    id = R.id.rb_fr;
    RadioButton rbFr = ViewBindings.findChildViewById(rootView, id);
    if (rbFr == null) {
      break missingId;
    }

    id = R.id.rb_ja;
    RadioButton rbJa = ViewBindings.findChildViewById(rootView, id);
    if (rbJa == null) {
      break missingId;
    }

    id = R.id.rb_ko;
    RadioButton rbKo = ViewBindings.findChildViewById(rootView, id);
    if (rbKo == null) {
      break missingId;
    }

    id = R.id.rb_nl;
    RadioButton rbNl = ViewBindings.findChildViewById(rootView, id);
    if (rbNl == null) {
      break missingId;
    }

    id = R.id.rb_pl;
    RadioButton rbPl = ViewBindings.findChildViewById(rootView, id);
    if (rbPl == null) {
      break missingId;
    }

    id = R.id.rb_pt;
    RadioButton rbPt = ViewBindings.findChildViewById(rootView, id);
    if (rbPt == null) {
      break missingId;
    }

    id = R.id.rb_ru;
    RadioButton rbRu = ViewBindings.findChildViewById(rootView, id);
    if (rbRu == null) {
      break missingId;
    }

    id = R.id.rb_th;
    RadioButton rbTh = ViewBindings.findChildViewById(rootView, id);
    if (rbTh == null) {
      break missingId;
    }

    id = R.id.rb_tr;
    RadioButton rbTr = ViewBindings.findChildViewById(rootView, id);
    if (rbTr == null) {
      break missingId;
    }

    id = R.id.rb_vi;
    RadioButton rbVi = ViewBindings.findChildViewById(rootView, id);
    if (rbVi == null) {
      break missingId;
    }

    id = R.id.rb_zh_hans;
    RadioButton rbZhHans = ViewBindings.findChildViewById(rootView, id);
    if (rbZhHans == null) {
      break missingId;
    }

    id = R.id.rb_zh_hant;
    RadioButton rbZhHant = ViewBindings.findChildViewById(rootView, id);
    if (rbZhHant == null) {
      break missingId;
    }

    // The toolbar is the last lookup, so it is reported missing only when all fifty-three earlier
    // ids were found.
    id = R.id.toolbar_language;
    Toolbar toolbarLanguage = ViewBindings.findChildViewById(rootView, id);
    if (toolbarLanguage == null) {
      break missingId;
    }

    // Reaching this return means none of the fifty-four lookups was null. The root cast throws
    // ClassCastException if the layout's top element is not a LinearLayout. Argument order must
    // match the constructor's parameter list exactly, because many parameters share a type and a
    // swap would compile but bind the wrong view.
    return new ActivityLanguageBinding((LinearLayout) rootView, itemAr, itemDe, itemEn, itemEs,
        itemFa, itemFollowSystem, itemFr, itemJa, itemKo, itemNl, itemPl, itemPt, itemRu, itemTh,
        itemTr, itemVi, itemZhHans, itemZhHant, languageDivAfterDe, languageDivAfterEn,
        languageDivAfterEs, languageDivAfterFa, languageDivAfterFollow, languageDivAfterFr,
        languageDivAfterJa, languageDivAfterKo, languageDivAfterNl, languageDivAfterPl,
        languageDivAfterPt, languageDivAfterRu, languageDivAfterTh, languageDivAfterTr,
        languageDivAfterVi, languageDivAfterZhHans, languageDivAfterZhHant, rbAr, rbDe, rbEn, rbEs,
        rbFa, rbFollowSystem, rbFr, rbJa, rbKo, rbNl, rbPl, rbPt, rbRu, rbTh, rbTr, rbVi, rbZhHans,
        rbZhHant, toolbarLanguage);
  }
  // id still holds the value set just before the failing lookup; getResourceName turns it into the
  // full package, type and entry name for the message.
  String missingId = rootView.getResources().getResourceName(id);
  // NullPointerException is thrown instead of returning null, so callers never receive a partially
  // filled binding.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
