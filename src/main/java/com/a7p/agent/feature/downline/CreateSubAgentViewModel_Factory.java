/*
 * Builds a CreateSubAgentViewModel by taking an AgentRepository from its provider when get() runs
 * and passing it to the constructor through newInstance.
 */
package com.a7p.agent.feature.downline;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateSubAgentViewModel_Factory implements Factory<CreateSubAgentViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public CreateSubAgentViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public CreateSubAgentViewModel get() {
    // The repository is fetched inside get(), so each call receives whatever the provider yields
    // at that moment rather than a value captured when the factory was made.
    return newInstance(agentRepositoryProvider.get());
  }

  public static CreateSubAgentViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new CreateSubAgentViewModel_Factory(agentRepositoryProvider);
  }

  public static CreateSubAgentViewModel newInstance(AgentRepository agentRepository) {
    // The static form builds the ViewModel straight from an AgentRepository that is already
    // resolved.
    return new CreateSubAgentViewModel(agentRepository);
  }
}
