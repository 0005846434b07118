/*
 * Accessor interface that exposes field_43080 of class_8089 as layout(); code reaches it by
 * casting an instance to this interface.
 */
package dev.sellario.craftwallet.mixin;

import net.minecraft.class_8089;
import net.minecraft.class_8667;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_8089.class)
public interface TabNavigationBarMixin_fabric {

	@Accessor("field_43080")
	@Mutable
	public abstract class_8667 layout();
}
