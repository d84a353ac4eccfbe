/*
 * Intercepts damage to living entities at its start and cancels it when one player hits another
 * while holding field_49814 and either of them is protected; the attacker is then sent a red
 * message.
 */
package net.galravan.amace.mixin;

import net.galravan.amace.logic.AntiMaceService;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {

    @Inject(method = "method_64397", at = @At("HEAD"), cancellable = true)
    private void antiMace(class_3218 world, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {

        // With the global switch off, no hit is blocked, even against protected players.
        if (!AntiMaceService.isEnabled()) return;

        class_1309 victim = (class_1309) (Object) this;

        if (!(victim instanceof class_3222 victimPlayer)) return;
        if (!(source.method_5529() instanceof class_3222 attacker)) return;
        if (attacker.method_6047().method_7909() != class_1802.field_49814) return;

        // Protection on either side is enough, so a protected attacker cannot land such hits
        // either.
        if (AntiMaceService.isProtected(victimPlayer) || AntiMaceService.isProtected(attacker)) {
            attacker.method_7353(class_2561.method_43470("\u00a7cYou are not allowed to mace this player!"), true);
            // Setting a return value at HEAD skips the original method body, so its caller
            // receives false.
            cir.setReturnValue(false);
        }
    }
}
