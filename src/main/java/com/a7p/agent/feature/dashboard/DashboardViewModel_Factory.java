/*
 * Builds a DashboardViewModel by resolving an AgentRepository from its provider when get() runs
 * and handing it to the constructor via newInstance.
 */
package com.a7p.agent.feature.dashboard;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  /**
   * Keeps the provider rather than a repository, so building this factory does not build an
   * AgentRepository.
   */
  public DashboardViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public DashboardViewModel get() {
    // A new DashboardViewModel is constructed on each call; the repository is fetched from the
    // provider each time as well.
    return newInstance(agentRepositoryProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new DashboardViewModel_Factory(agentRepositoryProvider);
  }

  public static DashboardViewModel newInstance(AgentRepository agentRepository) {
    return new DashboardViewModel(agentRepository);
  }
}
