package app.image.navigation;

import f.g.a.o.n.p_2;
import f.g.a.s.f_2;
import f.g.a.s.k.i_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * g does nothing and returns false. i calls m(1) on every delivered resource and then returns
 * false.
 */
public final class ResourceListener implements f_2<f.g.a.o.p.g.c_2> {
    @Override
    public boolean g(@Nullable p_2 e, @NotNull Object model, @NotNull i_2<f.g.a.o.p.g.c_2> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean i(@NotNull f.g.a.o.p.g.c_2 resource, @NotNull Object model, @NotNull i_2<f.g.a.o.p.g.c_2> target, @NotNull f.g.a.o.a dataSource, boolean isFirstResource) {
        resource.m(1);
        return false;
    }
}
