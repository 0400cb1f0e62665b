package com.Renvolin.TwistSpaceTechnology.nei;

import org.junit.jupiter.api.Test;

import com.Renvolin.TwistSpaceTechnology.TestHost;
import com.Renvolin.TwistSpaceTechnology.common.recipeMap.GTCMRecipe;

import codechicken.nei.api.API;
import codechicken.nei.recipe.IRecipeHandler;
import cpw.mods.fml.common.Loader;

class BottledChaosNEIPagesTest {

    @Test
    void explore() {
        TestHost.load();
        System.out.println(Loader.report());
        System.out.println("route recipes " + GTCMRecipe.BottledChaosRecipes.getAllRecipes().size());
        System.out.println("cred recipes " + GTCMRecipe.BottledChaosCredentialRecipes.getAllRecipes().size());
        System.out.println("struct recipes " + GTCMRecipe.BottledChaosStructureRecipes.getAllRecipes().size());
        for (IRecipeHandler h : API.recipeHandlers) if (!h.getClass().getSimpleName().equals("GTNEIDefaultHandler")) System.out.println(h);
    }
}
