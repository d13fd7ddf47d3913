package eu.syrono.baymax;

import eu.syrono.baymax.combat.Analyzer;

import org.bukkit.scheduler.BukkitRunnable;

class StartupTask2 extends BukkitRunnable
{

   final Baymax plugin;


   StartupTask2(Baymax plugin)
   {
      this.plugin = plugin;
   }


   public void run()
   {
      Baymax.controller = new Analyzer();
   }

}
