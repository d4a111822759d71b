package butterknife.internal;

/**
 * Shrunk-name class: ButterKnife's {@link DebouncingOnClickListener} (a View.OnClickListener whose
 * subclasses implement doClick(View)).
 */
public abstract class b_2 extends DebouncingOnClickListener {
}
