/*
 * Builds LicensesViewModel objects for Dagger. get() takes an AgentRepository from the stored
 * provider and passes it to newInstance, which invokes the constructor. create() wraps a provider
 * in a new factory, and newInstance builds from a repository already held.
 */
package com.a7p.agent.feature.licenses;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicensesViewModel_Factory implements Factory<LicensesViewModel> {
  /**
   * Read on every get(). Each call returns a new view model, and repository sharing depends on the
   * provider's scope.
   */
  private final Provider<AgentRepository> agentRepositoryProvider;

  public LicensesViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public LicensesViewModel get() {
    return newInstance(agentRepositoryProvider.get());
  }

  public static LicensesViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new LicensesViewModel_Factory(agentRepositoryProvider);
  }

  public static LicensesViewModel newInstance(AgentRepository agentRepository) {
    return new LicensesViewModel(agentRepository);
  }
}
